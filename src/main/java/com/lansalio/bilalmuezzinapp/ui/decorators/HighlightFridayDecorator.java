/*
 * Sets bold type on each calendar cell whose Hijri day falls on a Friday, by converting the day to
 * its Gregorian date and reading the weekday.
 */
package com.lansalio.bilalmuezzinapp.ui.decorators;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.DayViewDecorator;

import java.util.Calendar;

/**
 * Writes Fridays in bold.
 */
public class HighlightFridayDecorator implements DayViewDecorator {

    private final Activity context;

    public HighlightFridayDecorator(Activity context) {
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // getDate gives noon in the saved location's zone, while this Calendar reads the weekday
        // in the device's default zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day.getDate(context));
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
    }

    @Override
    public void decorate(TextView dayView) {
        dayView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
