/*
 * Shows an hour and a minute as two zero-padded fields separated by a colon, formatted with the
 * default locale.
 */
package com.lansalio.bilalmuezzinapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text view showing a time of day as "HH:mm".
 */
public class TextTime extends AppCompatTextView {

    public TextTime(Context context) {
        super(context);
    }

    public TextTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hour, int minute) {
        // setTime(7, 5) shows 07:05; the values are not range-checked, so setTime(25, 100) shows
        // 25:100.
        setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
    }
}
