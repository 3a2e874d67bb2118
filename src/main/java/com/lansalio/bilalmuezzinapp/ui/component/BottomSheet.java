/*
 * Shows one piece of text in a Material bottom sheet. newInstance puts the text in the fragment's
 * arguments, which the framework keeps when it recreates the fragment. onCreateView reads the text
 * back from those arguments, so the sheet must be created through newInstance.
 */
package com.lansalio.bilalmuezzinapp.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansalio.bilalmuezzinapp.R;

/**
 * A bottom sheet showing one text, such as what a prayer's end time means.
 */
public class BottomSheet extends BottomSheetDialogFragment {

    private static final String TEXT = "text";

    public static BottomSheet newInstance(String text) {
        BottomSheet bottomSheet = new BottomSheet();
        Bundle args = new Bundle();
        args.putString(TEXT, text);
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be a TextView, or this cast fails.
        TextView view = (TextView) inflater.inflate(R.layout.bottom_sheet_prayer_end, container, false);
        view.setText(getArguments().getString(TEXT));
        return view;
    }
}
