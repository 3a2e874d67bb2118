/*
 * Card fragment that only inflates the fragment_card_reading layout, with no data binding or state
 * of its own; all of its content lives in that layout.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.R;

public class ReadingCardFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_reading, container, false);
    }
}
