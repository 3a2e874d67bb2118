package com.lansalio.bilalmuezzinapp.util;

import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerDay;

import java.util.List;

/**
 * Every day's prayer check-list, stored as JSON in the prayer_days preference.
 */
public class PrayerDays {
    private List<PrayerDay> prayerDays;

    public PrayerDays(List<PrayerDay> prayerDays) {
        this.prayerDays = prayerDays;
    }

    public List<PrayerDay> getPrayerDays() {
        return prayerDays;
    }

    /** The entry for the day (year * 1000 + day of the year), or null when there is none. */
    public PrayerDay getPrayerDay(int day) {
        for (PrayerDay prayerDay : prayerDays) {
            if (prayerDay.getDay() == day) {
                return prayerDay;
            }
        }
        return null;
    }
}
