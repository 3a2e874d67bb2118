/*
 * Covers prayer times taken from an official source rather than computed. A Rabat location created
 * with auto settings must select the "ma-rabat" source. Its day times must equal that month's row
 * in the server's JSON data, and the fetched data must be saved to a file named after the source.
 * A source the server has no data for must instead be read from a cache file written by the test.
 * The stub server is started once before the class and stopped after it.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * Auto settings that pick an official source take the times from the official-times service
 * (the stand-in server) and keep them in a file named after the source.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialPrayerTimesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * Keeps the current month and time-of-day fields other than day and hour. Day 15 exists in
     * every month, and midday keeps the date stable when it is viewed in a nearby zone.
     */
    private static Date noonThisMonth(TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.set(Calendar.DAY_OF_MONTH, 15);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTime();
    }

    @Test
    public void rabatTakesTheOfficialSourceAndCachesIt() throws Exception {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(34.02, -6.84, "MA", "Rabat", "Africa/Casablanca"), true);
        // The source id is expected to be chosen from the location, not set by the test.
        assertEquals("ma-rabat", settings.getOfficialTimeSourceId());
        assertEquals("Ministère des Habous", settings.getConventionSummary(false));

        Date day = noonThisMonth(TimeZone.getTimeZone("Africa/Casablanca"));
        AdjustPrayerTimes times = PrayerTimesService.getInstance(settings).getDayPrayerTimes(day);
        // the server's row for this month: fajr, sunrise, dhuhr, asr, maghrib, isha
        int month = Calendar.getInstance(TimeZone.getTimeZone("Africa/Casablanca")).get(Calendar.MONTH) + 1;
        // The data file is an object keyed by source id, then by the month number as a string (1
        // to 12). Each entry holds six times in the order fajr, sunrise, dhuhr, asr, maghrib,
        // isha.
        String[] row = new Gson().fromJson(new Gson().fromJson(new FileReader("stubs/stubserver-data/official-times.json"), JsonObject.class)
                .getAsJsonObject("ma-rabat").get(String.valueOf(month)), String[].class);
        assertEquals(row[0], times.fajr.getStartTime());
        // The second entry, sunrise, is expected as the end of the fajr window.
        assertEquals(row[1], times.fajr.getEndTime());
        assertEquals(row[2], times.dhuhr.getStartTime());
        assertEquals(row[3], times.asr.getStartTime());
        assertEquals(row[4], times.maghrib.getStartTime());
        assertEquals(row[5], times.isha.getStartTime());
        assertTrue(settings.getFileFromName("ma-rabat").exists());
    }

    @Test
    public void aSourceTheServiceDoesNotAnswerIsReadFromItsCacheFile() throws Exception {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Writes the official-source settings straight into default preferences, using an id the
        // server cannot answer, so only the cache file can supply times.
        preferences.edit().putBoolean("auto_settings_checked", true).putString("official_prayer_times_id", "unknown-source").apply();
        Date day = noonThisMonth(TimeZone.getTimeZone("Europe/Paris"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // The cache key is day-month-year, unpadded, with a one-based month: day 15 of June gives
        // "15-6-" followed by the year.
        String key = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        try (FileWriter writer = new FileWriter(settings.getFileFromName("unknown-source"))) {
            // Only three of the five values are checked: index 0 is fajr, index 1 is dhuhr and
            // index 4 is isha.
            writer.write("{\"prayertimes\": {\"" + key + "\": [\"05:01\", \"13:02\", \"16:03\", \"19:04\", \"20:05\"]}}");
        }

        AdjustPrayerTimes times = PrayerTimesService.getInstance(settings).getDayPrayerTimes(day);
        assertEquals("05:01", times.fajr.getStartTime());
        assertEquals("13:02", times.dhuhr.getStartTime());
        assertEquals("20:05", times.isha.getStartTime());
    }
}
