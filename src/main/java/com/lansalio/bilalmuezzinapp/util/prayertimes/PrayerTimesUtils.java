package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.batoulapps.adhan.PrayerTimes;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;

import java.util.Date;

/**
 * The day's six times at a place, computed by Adhan from the app's calculation parameters. A
 * time is null when the sun does not reach the needed position that day.
 */
public class PrayerTimesUtils {
    public final Date fajr;
    public final Date sunrise;
    public final Date dhuhr;
    public final Date asr;
    public final Date maghrib;
    public final Date isha;

    final Coordinates coordinates;
    final DateComponents dateComponents;
    final CalculationParameters calculationParameters;

    public PrayerTimesUtils(Coordinates coordinates, DateComponents date, CalculationParameters parameters) {
        this.coordinates = coordinates;
        this.dateComponents = date;
        this.calculationParameters = parameters;
        PrayerTimes times = new PrayerTimes(coordinates, date, parameters.toAdhan());
        fajr = times.fajr;
        sunrise = times.sunrise;
        dhuhr = times.dhuhr;
        asr = times.asr;
        maghrib = times.maghrib;
        isha = times.isha;
    }
}
