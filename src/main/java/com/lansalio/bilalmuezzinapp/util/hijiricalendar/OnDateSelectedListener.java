package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

/** Told when the user taps a day of a MaterialHijriCalendarView. */
public interface OnDateSelectedListener {

    void onDateSelected(MaterialHijriCalendarView widget, CalendarDay date, boolean selected);
}
