package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

import android.widget.TextView;

/**
 * Styles the day cells of a MaterialHijriCalendarView. The calendar resets each cell (selected
 * state = the selected day) and then hands it to every decorator, in the order added, for which
 * shouldDecorate is true.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(TextView dayView);
}
