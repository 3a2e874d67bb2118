/*
 * Draws the selected cell of the Hijri calendar as a filled circle in the user's theme colour,
 * with white text. Every day passes shouldDecorate, and decorate checks the cell's selected state,
 * which the calendar sets before running decorators.
 */
package com.lansalio.bilalmuezzinapp.ui.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.DayViewDecorator;

/**
 * Marks the selected day with a disc of the theme colour and white text.
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final int color;

    public MySelectorDecorator(Activity context) {
        // The colour is read once, so a later theme change needs a new decorator. The setting is
        // prefixed with "#" here, and parseColor throws IllegalArgumentException if the result is
        // malformed.
        color = Color.parseColor("#" + ApplicationSettings.getInstance(context).getSelectedThemeColor());
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(TextView dayView) {
        if (dayView.isSelected()) {
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            disc.setColor(color);
            dayView.setBackground(disc);
            dayView.setTextColor(Color.WHITE);
        }
    }
}
