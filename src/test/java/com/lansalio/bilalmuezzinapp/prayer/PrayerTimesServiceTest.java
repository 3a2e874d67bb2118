/*
 * Compares the app's computed prayer windows for fixed dates and places with the Adhan library's
 * own computation under matching parameters. dayTimes resets the singletons, sets the place and
 * method, and asks PrayerTimesService for the day. assertAgreesWithAdhan then checks each window
 * within a minute, the asr end within 2.5 minutes of the 6° golden hour, and the night windows
 * against SunnahTimes. Each test sets the default zone to the place's zone, and restoreZone undoes
 * this afterwards. One test checks the older PrayerTimes API, including its current- and
 * next-prayer lookups.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.SunnahTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.batoulapps.adhan.data.TimeComponents;
import com.batoulapps.adhan.internal.SolarTime;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.model.prayertimes.StartEndPrayerTimes;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The app's times against Adhan's own computation with the same convention.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesServiceTest {
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Returns noon on the given day in the given zone, keeping the instant well inside that
     * calendar day. month0 is zero-based, as in Calendar.
     */
    private static Date noon(String zone, int year, int month0, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(zone));
        // clear() drops the seconds and milliseconds of the current time, which set() would
        // otherwise leave in place.
        calendar.clear();
        calendar.set(year, month0, day, 12, 0);
        return calendar.getTime();
    }

    private static void assertMinute(Date expected, Date actual) {
        // Allows one minute either way, counted in milliseconds.
        assertTrue(expected + " vs " + actual, Math.abs(expected.getTime() - actual.getTime()) <= 60_000);
    }

    private static void assertWindow(Date start, Date end, StartEndPrayerTimes actual) {
        assertMinute(start, actual.getStartDateTime());
        assertMinute(end, actual.getEndDateTime());
    }

    private static AdjustPrayerTimes dayTimes(double lat, double lng, String country, String zone, String method, Date day) {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(lat, lng, country, "x", zone));
        settings.setPrayerTimesCalculationMethod(method);
        return PrayerTimesService.getInstance(settings).getDayPrayerTimes(day);
    }

    private static void assertAgreesWithAdhan(AdjustPrayerTimes times, Coordinates where, Date day, CalculationParameters params) {
        com.batoulapps.adhan.PrayerTimes adhan = new com.batoulapps.adhan.PrayerTimes(where, DateComponents.from(day), params);
        SunnahTimes night = new SunnahTimes(adhan);
        assertWindow(adhan.fajr, adhan.sunrise, times.fajr);
        // Dhuha is expected to start 20 minutes after sunrise.
        assertMinute(new Date(adhan.sunrise.getTime() + 20 * 60_000), times.dhuha.getStartDateTime());
        assertWindow(adhan.dhuhr, adhan.asr, times.dhuhr);
        assertMinute(adhan.asr, times.asr.getStartDateTime());
        // asr ends at the golden hour, the sun 6° above the horizon, by the app's own formulas
        Date golden = TimeComponents.fromDouble(new SolarTime(DateComponents.from(day), where).hourAngle(6, true))
                .dateComponents(DateComponents.from(day));
        // hourAngle(6, true) gives the time after transit when the sun is 6° high. The tolerance
        // of 150_000 ms allows 2.5 minutes.
        assertTrue(Math.abs(golden.getTime() - times.asr.getEndDateTime().getTime()) <= 150_000);
        assertWindow(adhan.maghrib, adhan.isha, times.maghrib);
        // Isha is expected to run until the middle of the night as SunnahTimes defines it.
        assertWindow(adhan.isha, night.middleOfTheNight, times.isha);
        assertMinute(night.lastThirdOfTheNight, times.qiyama.getStartDateTime());
    }

    @Test
    public void parisAndMakkahAgreeWithAdhan() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        Date day = noon("Europe/Paris", 2024, Calendar.MARCH, 5);
        CalculationParameters mwl = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        // Set to the twilight-angle rule to match what the app applies for MWL by default.
        mwl.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        assertAgreesWithAdhan(dayTimes(48.85, 2.35, "FR", "Europe/Paris", "MWL", day), new Coordinates(48.85, 2.35), day, mwl);

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        day = noon("Asia/Riyadh", 2024, Calendar.JUNE, 21);
        AdjustPrayerTimes makkah = dayTimes(21.42, 39.83, "SA", "Asia/Riyadh", "MAKKAH", day);
        // The app's MAKKAH code is checked against Adhan's Umm al-Qura parameters.
        assertAgreesWithAdhan(makkah, new Coordinates(21.42, 39.83), day, CalculationMethod.UMM_AL_QURA.getParameters());
        // shown in the place's zone; Makkah's sun rises at 05:39 on the solstice
        assertEquals("05:39", makkah.fajr.getEndTime());
    }

    @Test
    public void hanafiAndHighLatitudeSettingsChangeTheTimes() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        Date day = noon("Europe/Oslo", 2024, Calendar.JUNE, 1);
        // Baseline with default settings. The second settings add the middle-of-the-night rule and
        // the Hanafi school for the same place and day.
        AdjustPrayerTimes twilight = dayTimes(59.91, 10.75, "NO", "Europe/Oslo", "MWL", day);
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setHighLatitudeRuleCode("MIDDLE_OF_THE_NIGHT");
        settings.setMadhabCode("hanafi");
        settings.setBMLocation(PrayerTestSupport.location(59.91, 10.75, "NO", "Oslo", "Europe/Oslo"));
        AdjustPrayerTimes middle = PrayerTimesService.getInstance(settings).getDayPrayerTimes(day);

        CalculationParameters params = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        // Only the school changes here. Adhan's MWL parameters keep their default high-latitude
        // rule, which this comparison expects to match the app's MIDDLE_OF_THE_NIGHT code.
        params.madhab = Madhab.HANAFI;
        assertAgreesWithAdhan(middle, new Coordinates(59.91, 10.75), day, params);
        // at 60°N in June the sun never reaches 18°: fajr is bound by the rule
        assertTrue(middle.fajr.getStartDateTime().before(twilight.fajr.getStartDateTime()));
        // Hanafi asr, taken at a longer shadow, starts later than under the default school.
        assertTrue(middle.asr.getStartDateTime().after(twilight.asr.getStartDateTime()));
    }

    @Test
    public void legacyTimesApiAgreesWithAdhan() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        Date day = noon("Europe/Paris", 2024, Calendar.MARCH, 5);
        // The older API returns its own AdjustPrayerTimes type, whose times are plain Date fields.
        com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes times = PrayerTimes.getAdjustPrayerTimes(settings, day, true);

        com.batoulapps.adhan.PrayerTimes adhan = new com.batoulapps.adhan.PrayerTimes(new Coordinates(48.85, 2.35),
                DateComponents.from(day), CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
        assertMinute(adhan.fajr, times.fajrAsDate);
        assertMinute(adhan.sunrise, times.sunriseAsDate);
        assertMinute(adhan.dhuhr, times.dhuhrAsDate);
        assertMinute(adhan.asr, times.asrAsDate);
        assertMinute(adhan.maghrib, times.maghribAsDate);
        assertMinute(adhan.isha, times.ishaAsDate);
        PrayerTimes shared = PrayerTimes.getSharredInstanceInstance(settings);
        // One minute after dhuhr starts, dhuhr must count as the current prayer and asr as the
        // next one.
        assertEquals(Prayer.ASR, shared.nextPrayer(new Date(adhan.dhuhr.getTime() + 60_000)));
        assertEquals(Prayer.DHUHR, shared.currentPrayer(new Date(adhan.dhuhr.getTime() + 60_000)));
    }
}
