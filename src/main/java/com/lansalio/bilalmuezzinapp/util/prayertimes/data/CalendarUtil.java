package com.lansalio.bilalmuezzinapp.util.prayertimes.data;

import java.util.Date;

/**
 * Date arithmetic of Adhan's CalendarUtil; a null date gives null.
 */
public class CalendarUtil {

    public static boolean isLeapYear(int year) {
        return com.batoulapps.adhan.data.CalendarUtil.isLeapYear(year);
    }

    public static Date add(Date date, int amount, int calendarField) {
        return date == null ? null : com.batoulapps.adhan.data.CalendarUtil.add(date, amount, calendarField);
    }

    /** The date rounded to the nearest minute. */
    public static Date roundedMinute(Date date) {
        return date == null ? null : com.batoulapps.adhan.data.CalendarUtil.roundedMinute(date);
    }

    /** Midnight UTC of the day. */
    public static Date resolveTime(DateComponents date) {
        return com.batoulapps.adhan.data.CalendarUtil.resolveTime(date);
    }
}
