/*
 * Groups the automatic prayer-time settings and the official prayer times read from one JSON body,
 * which parseJSON turns into an instance through Gson.
 */
package com.lansalio.bilalmuezzinapp.models.prayertimes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class Settings {
    private List<PrayerTimesAutoSetting> prayerTimesAutoSettings = null;

    private List<OfficialPrayerTime> officialPrayerTimes = null;

    /**
     * Both lists start empty and Gson calls this constructor, so a key missing from the JSON
     * leaves an empty list rather than null; a setter can still store null.
     */
    public Settings() {
        prayerTimesAutoSettings = new ArrayList<PrayerTimesAutoSetting>();
        officialPrayerTimes = new ArrayList<OfficialPrayerTime>();
    }

    public List<PrayerTimesAutoSetting> getPrayerTimesAutoSettings() {
        return this.prayerTimesAutoSettings;
    }

    public void setPrayerTimesAutoSettings(List<PrayerTimesAutoSetting> prayerTimesAutoSettings) {
        this.prayerTimesAutoSettings = prayerTimesAutoSettings;
    }

    public List<OfficialPrayerTime> getOfficialPrayerTimes() {
        return this.officialPrayerTimes;
    }

    public void setOfficialPrayerTimes(List<OfficialPrayerTime> officialPrayerTimes) {
        this.officialPrayerTimes = officialPrayerTimes;
    }

    public static Settings parseJSON(String responseBody) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(responseBody, Settings.class);
    }

}
