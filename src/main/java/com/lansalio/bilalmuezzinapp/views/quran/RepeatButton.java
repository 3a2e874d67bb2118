package com.lansalio.bilalmuezzinapp.views.quran;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The repeat control of the Quran players: a repeat icon with the number of repeats as its text
 * (empty for none, "∞" for endless).
 */
public class RepeatButton extends AppCompatTextView {

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
