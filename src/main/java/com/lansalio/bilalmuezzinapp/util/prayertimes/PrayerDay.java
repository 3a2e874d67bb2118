package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity;

/**
 * The prayer check-list of one day, keyed by its year and day of the year (year * 1000 + day).
 * The activity is null until a box is first ticked.
 */
public class PrayerDay {
    private int day;
    private PrayerActivity prayerActivity;

    public PrayerDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public PrayerActivity getPrayerActivity() {
        return prayerActivity;
    }

    public void setPrayerActivity(PrayerActivity prayerActivity) {
        this.prayerActivity = prayerActivity;
    }
}
