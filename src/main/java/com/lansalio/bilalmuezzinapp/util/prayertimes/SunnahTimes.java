package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;

import java.util.Calendar;
import java.util.Date;

/**
 * Divisions of the night between maghrib and the next fajr, each rounded to the minute. They are
 * null when either bound is unknown.
 */
public class SunnahTimes {
    public final Date firstThirdOfTheNight;
    public final Date middleOfTheNight;
    public final Date lastThirdOfTheNight;

    /**
     * Uses the next day's fajr, computed with the same place and parameters.
     */
    public SunnahTimes(PrayerTimesUtils prayerTimes) {
        this(new PrayerTimesUtils(prayerTimes.coordinates,
                DateComponents.fromUTC(CalendarUtil.add(CalendarUtil.resolveTime(prayerTimes.dateComponents), 1, Calendar.DATE)),
                prayerTimes.calculationParameters).fajr, prayerTimes.maghrib);
    }

    public SunnahTimes(Date tomorrowFajr, Date maghrib) {
        if (tomorrowFajr == null || maghrib == null) {
            firstThirdOfTheNight = middleOfTheNight = lastThirdOfTheNight = null;
            return;
        }
        long night = (tomorrowFajr.getTime() - maghrib.getTime()) / 1000;
        firstThirdOfTheNight = CalendarUtil.roundedMinute(CalendarUtil.add(maghrib, (int) (night / 3), Calendar.SECOND));
        middleOfTheNight = CalendarUtil.roundedMinute(CalendarUtil.add(maghrib, (int) (night / 2), Calendar.SECOND));
        lastThirdOfTheNight = CalendarUtil.roundedMinute(CalendarUtil.add(maghrib, (int) (night * 2 / 3), Calendar.SECOND));
    }
}
