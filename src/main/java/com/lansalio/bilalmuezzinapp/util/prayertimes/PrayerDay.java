package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity;

/**
 * The prayer check-list of one day, keyed by its day of the year. The activity is null until a
 * box is first ticked.
 */
public class PrayerDay {
    private int dayOfYear;
    private PrayerActivity prayerActivity;

    public PrayerDay(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public PrayerActivity getPrayerActivity() {
        return prayerActivity;
    }

    public void setPrayerActivity(PrayerActivity prayerActivity) {
        this.prayerActivity = prayerActivity;
    }
}
