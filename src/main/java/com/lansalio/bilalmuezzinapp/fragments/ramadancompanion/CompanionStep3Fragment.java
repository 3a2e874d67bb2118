/*
 * Supplies the view for the third companion step by inflating fragment_companion_step3, and holds
 * no state or logic of its own.
 */
package com.lansalio.bilalmuezzinapp.fragments.ramadancompanion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.R;

public class CompanionStep3Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view itself. Passing
        // container still lets the root's layout params resolve.
        return inflater.inflate(R.layout.fragment_companion_step3, container, false);
    }
}
