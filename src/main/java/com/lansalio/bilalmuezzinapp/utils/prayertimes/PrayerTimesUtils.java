/*
 * Supplies localized prayer labels and Islamic-calendar dates. A shared instance keeps the
 * context, the settings and a Calendar holding a moment of the current day. getDate replaces that
 * Calendar once the day has passed, and the no-argument getHijriCalendar caches today's Islamic
 * DateTime, rebuilding it from getDate whenever the stored Calendar is no longer today. The label
 * getters pick an entry from a string-array resource named by a prefix plus the localization key,
 * and the Hijri strings join Joda day and year fields with a month name from the islamic_month_N
 * resources.
 */
package com.lansalio.bilalmuezzinapp.utils.prayertimes;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormatterBuilder;

public class PrayerTimesUtils {
	
	private Context context;
	private Calendar calendar;
	/**
	 * getInstance keeps the context and settings from its first call and ignores the arguments of
	 * later calls; the public constructor still allows separate instances.
	 */
	private static PrayerTimesUtils sharredInstance;
	/**
	 * Seven slots shared by all three label getters; each call overwrites only the slot it reads,
	 * so prayerIndex must lie between 0 and 6 and within the resource array's length.
	 */
	private String[] prayerNames;
	private org.joda.time.DateTime hijriCalendar;
	private ApplicationSettings applicationSettings;

	public static PrayerTimesUtils getInstance(Context context, ApplicationSettings applicationSettings) {
		if (sharredInstance == null) {
			sharredInstance = new PrayerTimesUtils(context, applicationSettings);
		}
		
		return sharredInstance;
	}

	public PrayerTimesUtils(Context context, ApplicationSettings applicationSettings) {
		this.context = context;
		this.applicationSettings = applicationSettings;
		// Captured once, and again by getDate() once that day is over.
		this.calendar = Calendar.getInstance();
	}
	
	public String getPrayerName(int prayerIndex) {
				
		if (prayerNames == null) {
			prayerNames = new String[7];
		}
		// With localization key "en" this looks up the array prayer_names_en; getIdentifier
		// returns 0 when that array is missing, and null is then stored and returned.
		int namesStringResourceID = context.getResources().getIdentifier("prayer_names_" + this.applicationSettings.getLocalizationKey(), "array", context.getPackageName());			
		if (namesStringResourceID > 0) {
			prayerNames[prayerIndex] = context.getResources().getStringArray(namesStringResourceID)[prayerIndex];
	    } else {
	    	prayerNames[prayerIndex] = null;
	    }
		
		return prayerNames[prayerIndex];
	}

	public String getPrayerEndName(int prayerIndex) {

		if (prayerNames == null) {
			prayerNames = new String[7];
		}
		int namesStringResourceID = context.getResources().getIdentifier("prayer_end_names_" + this.applicationSettings.getLocalizationKey(), "array", context.getPackageName());
		if (namesStringResourceID > 0) {
			prayerNames[prayerIndex] = context.getResources().getStringArray(namesStringResourceID)[prayerIndex];
		} else {
			prayerNames[prayerIndex] = null;
		}

		return prayerNames[prayerIndex];
	}

	public String getPrayerEndSignification(int prayerIndex) {

		if (prayerNames == null) {
			prayerNames = new String[7];
		}
		int namesStringResourceID = context.getResources().getIdentifier("prayer_end_signification_" + this.applicationSettings.getLocalizationKey(), "array", context.getPackageName());
		if (namesStringResourceID > 0) {
			prayerNames[prayerIndex] = context.getResources().getStringArray(namesStringResourceID)[prayerIndex];
		} else {
			prayerNames[prayerIndex] = null;
		}

		return prayerNames[prayerIndex];
	}
	
	public String getHijriDateString(Date calendarDate) {
		
		DateTimeFormatterBuilder hDateFormatter = new DateTimeFormatterBuilder()
				.appendDayOfMonth(1).appendLiteral(' ')
				.appendLiteral(getStringForMuslimMonth(getHijriCalendar(calendarDate).getMonthOfYear())).appendLiteral(' ')
				.appendYear(0, 4);
			
		// getHijriCalendar(calendarDate) runs twice, once for the month name and once for the day
		// and year, and each run reads the correction preference again.
		return getHijriCalendar(calendarDate).toString(hDateFormatter.toFormatter());
	}
	
	public DateTime getHijriCalendar(Date calendarDate) {	
		// Uses the settings time zone and the user's calendar correction in days, as the home
		// screens do. The value of getHijriCalendar() for today is left as it is.
		DateTime hijriDate = DateTime.now(IslamicChronology.getInstance(this.applicationSettings.getTimeZone())).withMillis(calendarDate.getTime());
		// The correction is read as a string preference and parsed with Integer.valueOf, so a
		// non-numeric value throws NumberFormatException; a negative value moves the date back.
		return hijriDate.plusDays(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("preference_adjustmusulmancalendar", "0")));
	}
	
	public String getStringForMuslimMonth(int month) {

		if(context == null) return "-";
	    // Joda months run from 1 to 12, so month 9 looks up islamic_month_9; a null context or a
	    // missing resource gives "-".
	    String stringID = "islamic_month_" + month;
	    int resourceID = context.getResources().getIdentifier(stringID, "string", context.getPackageName());
	    if(resourceID > 0) {
	    	return context.getString(resourceID);
	    }
	    return "-";
	}
	
	public String getHijriMonthYearString() {
		
		DateTimeFormatterBuilder hDateFormatter = new DateTimeFormatterBuilder()
				.appendLiteral(getStringForMuslimMonth(getHijriCalendar().getMonthOfYear())).appendLiteral(' ')
				.appendYear(0, 4);
			
		return getHijriCalendar().toString(hDateFormatter.toFormatter());
	}

	public DateTime getHijriCalendar() {
		// Computed again once the day has changed, so it stays today's. The time zone comes from
		// the stored location, falling back to the device default when none is set or the zone is
		// rejected. The Hijri correction is added in days.
		if (hijriCalendar == null || !DateUtils.isToday(calendar.getTimeInMillis())) {
			// update time zone if is set
			DateTimeZone usedTimeZone;
			if (this.applicationSettings.getBMLocation() != null) {
				try {
					usedTimeZone = DateTimeZone.forTimeZone(this.applicationSettings.getBMLocation().getTimeZone());
				} catch (IllegalArgumentException e) {
					usedTimeZone = DateTimeZone.getDefault();
				}
			} else {
				usedTimeZone = DateTimeZone.getDefault();
			}

			// withMillis keeps the Islamic chronology and zone and takes the instant from getDate,
			// which is the moment stored for today and not the current time. getDate also
			// refreshes the Calendar, so the test above passes until the next day.
			hijriCalendar = DateTime.now(IslamicChronology.getInstance(usedTimeZone)).withMillis(getDate().getTime());
			hijriCalendar = hijriCalendar.plusDays(this.applicationSettings.getHijriCorrection());
		}
		return hijriCalendar;
	}
	
	public Date getDate() {
		// DateUtils.isToday compares in the device's default time zone; while the day is
		// unchanged, the moment captured earlier is returned and not the current time.
		if (!DateUtils.isToday(calendar.getTimeInMillis())) {
			calendar = Calendar.getInstance();
		}
		return calendar.getTime();
	}	
	
}
