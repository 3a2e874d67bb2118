/*
 * Holds one day's times, filled field by field through setters and read mostly through the public
 * fields, since fajr is the only one with a getter. Nothing here checks the order of the times or
 * how they relate to each other, and any field left unset stays null.
 */
package com.lansalio.bilalmuezzinapp.model.prayertimes;

import java.util.Date;

/**
 * One day's times, official or calculated, with the night divisions and the golden hour (end of
 * asr). Any of them may be null.
 */
public class PrayerTimes {
    public Date fajr;
    public Date sunrise;
    public Date dhuhr;
    public Date asr;
    public Date maghrib;
    public Date isha;
    public Date goldenHour;
    /**
     * The three night marks are stored as given; none is worked out here from maghrib or
     * tomorrowFajr.
     */
    public Date firstThirdOfTheNight;
    public Date middleOfTheNight;
    public Date lastThirdOfTheNight;
    /**
     * A separate instant from fajr, because each Date holds a full date and time, not just a time
     * of day.
     */
    public Date tomorrowFajr;

    public Date getFajr() {
        return fajr;
    }

    public void setFajr(Date fajr) {
        this.fajr = fajr;
    }

    public void setSunrise(Date sunrise) {
        this.sunrise = sunrise;
    }

    public void setDhuhr(Date dhuhr) {
        this.dhuhr = dhuhr;
    }

    public void setAsr(Date asr) {
        this.asr = asr;
    }

    public void setMaghrib(Date maghrib) {
        this.maghrib = maghrib;
    }

    public void setIsha(Date isha) {
        this.isha = isha;
    }

    public void setGoldenHour(Date goldenHour) {
        this.goldenHour = goldenHour;
    }

    public void setFirstThirdOfTheNight(Date firstThirdOfTheNight) {
        this.firstThirdOfTheNight = firstThirdOfTheNight;
    }

    public void setMiddleOfTheNight(Date middleOfTheNight) {
        this.middleOfTheNight = middleOfTheNight;
    }

    public void setLastThirdOfTheNight(Date lastThirdOfTheNight) {
        this.lastThirdOfTheNight = lastThirdOfTheNight;
    }

    public void setTomorrowFajr(Date tomorrowFajr) {
        this.tomorrowFajr = tomorrowFajr;
    }
}
