/*
 * Holds a Hijri date with a 0-based month and converts it to and from Gregorian instants, using
 * Joda's IslamicChronology in the saved location's zone. The user's correction in days is added
 * when converting from Gregorian and subtracted when converting back, so the two directions undo
 * each other.
 */
package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

import java.util.Date;

/**
 * A day of the Hijri calendar (month 0-based), converted from and to Gregorian dates in the
 * saved location's zone with the user's calendar correction (preference_adjustmusulmancalendar).
 */
public class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Accepts any numbers; an impossible month or day only shows when getDate builds the Joda
     * DateTime, which throws IllegalFieldValueException.
     */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public static CalendarDay today(Context context) {
        return from(new Date(), context);
    }

    public static CalendarDay from(Date date, Context context) {
        DateTime hijri = new DateTime(date.getTime(), chronology(context)).plusDays(correction(context));
        return new CalendarDay(hijri.getYear(), hijri.getMonthOfYear() - 1, hijri.getDayOfMonth());
    }

    /** The Gregorian date of this day, at noon. */
    public Date getDate(Context context) {
        // With correction 1, a Gregorian day whose Hijri date is the 10th becomes the 11th in
        // from. getDate of the 11th builds its noon and steps back one day, landing on the same
        // Gregorian day.
        return new DateTime(year, month + 1, day, 12, 0, chronology(context)).minusDays(correction(context)).toDate();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    private static IslamicChronology chronology(Context context) {
        return IslamicChronology.getInstance(ApplicationSettings.getInstance(context).getTimeZone());
    }

    private static int correction(Context context) {
        // Read on every conversion, so a changed preference applies at once; a non-numeric value
        // makes parseInt throw.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("preference_adjustmusulmancalendar", "0"));
    }
}
