package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

/** Told when a MaterialHijriCalendarView shows another month (date: its first day). */
public interface OnMonthChangedListener {

    void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date);
}
