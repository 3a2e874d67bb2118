/*
 * Holds one day's six prayer times in two forms, display strings and the Date values behind them.
 * The PrayerTimes constructor formats each Date and keeps the Date as well, while the string
 * constructor sets only the strings and leaves every Date null. Getters replace a null string with
 * a placeholder, and two lookups map an index onto the six times in either form.
 */
package com.lansalio.bilalmuezzinapp.models.prayertimes;

import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdjustPrayerTimes {

    public String fajr;
    public String sunrise;
    public String dhuhr;
    public String asr;
    public String maghrib;
    public String isha;
    /**
     * No constructor sets date; it stays null until setDate is called.
     */
    public String date;

    /**
     * Filled only by the PrayerTimes constructor, holding the same Date objects as that
     * PrayerTimes rather than copies.
     */
    public Date fajrAsDate;
    public Date sunriseAsDate;
    public Date dhuhrAsDate;
    public Date asrAsDate;
    public Date maghribAsDate;
    public Date ishaAsDate;
    

    public AdjustPrayerTimes(SimpleDateFormat timeFormatter, PrayerTimes prayerTime){
        // Each Date becomes text through the caller's formatter, so the shown format follows
        // whatever pattern that formatter was built with.
        this(timeFormatter.format(prayerTime.fajr), timeFormatter.format(prayerTime.sunrise), timeFormatter.format(prayerTime.dhuhr), timeFormatter.format(prayerTime.asr), timeFormatter.format(prayerTime.maghrib), timeFormatter.format(prayerTime.isha));
        fajrAsDate = prayerTime.fajr;
        sunriseAsDate = prayerTime.sunrise;
        dhuhrAsDate = prayerTime.dhuhr;
        asrAsDate = prayerTime.asr;
        maghribAsDate = prayerTime.maghrib;
        ishaAsDate = prayerTime.isha;
    }

    public AdjustPrayerTimes(String fajr, String sunrise, String dhuhr, String asr, String maghrib, String isha) {
        this.fajr = fajr;
        this.sunrise = sunrise;
        this.dhuhr = dhuhr;
        this.asr = asr;
        this.maghrib = maghrib;
        this.isha = isha;
    }

    public String getFajr() {
        // A null time becomes the placeholder "-- : --" so callers get dashes instead of null; the
        // other time getters do the same.
        return fajr == null ? "-- : --" : fajr;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public String getSunrise() {
        return sunrise == null ? "-- : --" : sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getDhuhr() {
        return dhuhr == null ? "-- : --" : dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        this.dhuhr = dhuhr;
    }

    public String getAsr() {
        return asr == null ? "-- : --" : asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public String getMaghrib() {
        return maghrib == null ? "-- : --" : maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getIsha() {
        return isha == null ? "-- : --" : isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Index 0 gives fajr, 1 sunrise, 2 dhuhr, 3 asr and 4 maghrib; any other value, such as 5, -1
     * or 9, falls to the last branch and gives isha, so no index fails.
     */
    public String getPrayerTimeById(int id) {

        String prayerTime = "";

        if (id == 0) {
            prayerTime = getFajr();
        } else if (id == 1) {
            prayerTime = getSunrise();
        } else if (id == 2) {
            prayerTime = getDhuhr();
        } else if (id == 3) {
            prayerTime = getAsr();
        } else if (id == 4) {
            prayerTime = getMaghrib();
        } else {
            prayerTime = getIsha();
        }
        return prayerTime;
    }

    /**
     * Uses the same index mapping as getPrayerTimeById but returns the raw Date with no
     * placeholder, so it yields null when the object was built from strings.
     */
    public Date getPrayerDateById(int id) {

        Date prayerTime = null;

        if (id == 0) {
            prayerTime = fajrAsDate;
        } else if (id == 1) {
            prayerTime = sunriseAsDate;
        } else if (id == 2) {
            prayerTime = dhuhrAsDate;
        } else if (id == 3) {
            prayerTime = asrAsDate;
        } else if (id == 4) {
            prayerTime = maghribAsDate;
        } else {
            prayerTime = ishaAsDate;
        }
        return prayerTime;
    }
}
