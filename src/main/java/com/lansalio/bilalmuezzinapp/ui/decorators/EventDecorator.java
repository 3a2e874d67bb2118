/*
 * Colours the text of the calendar cells whose Hijri day is in a given collection. shouldDecorate
 * picks those cells and decorate restyles them. A selected cell keeps its own colour whichever
 * decorator runs first.
 */
package com.lansalio.bilalmuezzinapp.ui.decorators;

import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.DayViewDecorator;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.MaterialHijriCalendarView;

import java.util.Collection;

/**
 * Writes the days of an event in the event's colour (unless the day is the selected one).
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final Collection<CalendarDay> days;

    public EventDecorator(int color, Collection<CalendarDay> days) {
        this.color = color;
        this.days = days;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // CalendarDay doesn't override equals, so days are matched field by field with same rather
        // than with contains. The scan is linear, and an empty collection decorates nothing.
        for (CalendarDay eventDay : days) {
            if (MaterialHijriCalendarView.same(eventDay, day)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void decorate(TextView dayView) {
        if (!dayView.isSelected()) {
            dayView.setTextColor(color);
        }
    }
}
