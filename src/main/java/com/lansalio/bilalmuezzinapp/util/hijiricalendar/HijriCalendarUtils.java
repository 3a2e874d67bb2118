package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

import java.util.Date;

/**
 * Text of a Hijri calendar page. Month names are the app's islamic_month_<n> strings, read through
 * the settings the screen has already opened.
 */
public class HijriCalendarUtils {

    public HijriCalendarUtils(Date date, int correction) {
    }

    /** The name of Hijri month 1..12, or "-". */
    public String getStringForMuslimMonth(int month) {
        return ApplicationSettings.getInstance(null).getStringForMuslimMonth(month);
    }
}
