/*
 * Launches MainActivity under Robolectric and checks the prayer-times tab through its views: the
 * seven rows against the Adhan library, the marked next prayer, day stepping with the chevrons,
 * the per-day check boxes and the end-time sheet. Most tests reset the singletons and set a Paris
 * location, then call startApp, which stores the current version as saved_version and runs the
 * main looper before the views are read. Rows are read by asking the list's adapter for new views.
 * Some tests change the JVM default zone, and restoreZone puts the device's zone back after each
 * test.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.SunnahTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.ui.component.BottomSheet;
import com.lansalio.bilalmuezzinapp.ui.prayertimes.PrayerTimesFragment;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * MainActivity's first tab: the day's seven rows, day stepping, the check-list and the change of
 * place, as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesFragmentTest {
    /**
     * This is captured when the test instance is created, before any test body changes the
     * default.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    private static MainActivity startApp() {
        ApplicationSettings settings = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setSharedPreferencesAsInteger("saved_version", settings.getCurrentVersion());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during setup() is still pending, so idling lets the tab finish loading
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PrayerTimesFragment tab(MainActivity activity) {
        // The tab sits in the navigation host's child fragment manager and is expected to be its
        // first fragment.
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (PrayerTimesFragment) navHost.getChildFragmentManager().getFragments().get(0);
    }

    private static View row(MainActivity activity, int i) {
        ListView list = activity.findViewById(R.id.timingsListView);
        // A new view from the adapter for position i reflects the current data even for rows that
        // are off screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(MainActivity activity, int i, int id) {
        return ((TextView) row(activity, i).findViewById(id)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Simulates a user tapping the place header and choosing geolocation. The fake GPS fix is
     * stored as the last known location first, so it is available when the app asks for it.
     */
    private static void locateAt(MainActivity activity, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.prayer_times_information).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.geolocalisation).performClick();
        // A grant is replayed only if the activity actually asked for the permission, using the
        // request code it asked with.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // the user allows the location when asked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Lets the located place and its times reach the views before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows against Adhan's times for the place, today, MWL, shown in the device's zone. */
    private static void assertRowsAgreeWithAdhan(MainActivity activity, double latitude, double longitude) {
        // Matches the app's default: MWL, with the twilight-angle rule for high latitudes.
        CalculationParameters mwl = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        mwl.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        com.batoulapps.adhan.PrayerTimes adhan = new com.batoulapps.adhan.PrayerTimes(new Coordinates(latitude, longitude), DateComponents.from(new Date()), mwl);
        // The expected starts in row order: fajr, sunrise plus 20 minutes for dhuha, dhuhr, asr,
        // maghrib, isha, and the last third of the night.
        Date[] starts = {adhan.fajr, new Date(adhan.sunrise.getTime() + 20 * 60_000), adhan.dhuhr, adhan.asr, adhan.maghrib, adhan.isha,
                new SunnahTimes(adhan).lastThirdOfTheNight};
        // Formats in the default zone, the same one the app displays in, so both sides print the
        // same clock.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < 7; i++) {
            String shown = rowText(activity, i, R.id.prayer_time);
            long minutes = Math.abs(minuteOfDay(shown) - minuteOfDay(hhmm.format(starts[i])));
            // A gap of one minute is allowed for rounding. The value 1439 covers a wrap across
            // midnight: 23:59 against 00:00 gives |1439 − 0| = 1439.
            assertTrue(i + ": " + shown + " vs " + hhmm.format(starts[i]), minutes <= 1 || minutes == 24 * 60 - 1);
        }
    }

    private static int minuteOfDay(String hhmm) {
        // Expects a zero-padded "HH:mm" string; the "-" placeholder would throw here.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    @Test
    public void aNewUserLocatesTheDeviceAndSeesTheDaysTimes() {
        PrayerTestSupport.freshSettings();
        // The zone is fixed before launch because both the rows and Adhan's formatted times are
        // read in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        MainActivity activity = startApp();
        // Before any location is known, the header asks the user to locate the device and the
        // first row shows "-".
        assertEquals(activity.getString(R.string.locale_me_text), text(activity, R.id.prayer_time_city_name));
        assertEquals("-", rowText(activity, 0, R.id.prayer_time));

        locateAt(activity, 48.85, 2.35);
        assertRowsAgreeWithAdhan(activity, 48.85, 2.35);
        // With no method chosen, the rows match MWL, and the header shows the method under this
        // name.
        assertEquals("Ligue Islamique Mondiale", text(activity, R.id.prayer_name_method_name));
        boolean widgetsTold = false;
        // Scans every broadcast sent so far for a widget update aimed at this package. Locating
        // the device must have sent at least one.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            widgetsTold |= "android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction()) && activity.getPackageName().equals(intent.getPackage());
        }
        assertTrue(widgetsTold);

        // A second location in another zone must replace the first, and its rows must be shown in
        // the new default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        locateAt(activity, 21.42, 39.83);
        assertRowsAgreeWithAdhan(activity, 21.42, 39.83);
    }

    @Test
    public void theChevronsStepTheDayAndTheNextPrayerIsMarked() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        MainActivity activity = startApp();
        PrayerTimesService service = PrayerTimesService.getInstance(settings);
        AdjustPrayerTimes today = service.getDayPrayerTimes(new Date());
        // getPrayerTimeId gives the index of the next prayer at this moment. The loop expects that
        // row, and only that row, to have a background other than opaque white.
        int next = today.getPrayerTimeId(new Date());
        for (int i = 0; i < 7; i++) {
            int color = ((ColorDrawable) row(activity, i).getBackground()).getColor();
            assertEquals(i == next, color != 0xFFFFFFFF);
        }

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        // One click forward must move the Gregorian header, the fajr start and the Hijri date to
        // tomorrow.
        activity.findViewById(R.id.chevron_right).performClick();
        SimpleDateFormat format = new SimpleDateFormat("E d MMM yyyy", Locale.getDefault());
        assertEquals(format.format(day.getTime()), text(activity, R.id.gregorianDate));
        assertEquals(service.getDayPrayerTimes(day.getTime()).fajr.getStartTime(), rowText(activity, 0, R.id.prayer_time));
        assertEquals(PrayerTimesUtils.getInstance(activity, settings).getHijriDateString(day.getTime()), text(activity, R.id.hijriDate));

        // Two clicks back from tomorrow land on yesterday. The isha row, at index 5, then shows
        // that day's end time.
        day.add(Calendar.DAY_OF_YEAR, -2);
        activity.findViewById(R.id.chevron_left).performClick();
        activity.findViewById(R.id.chevron_left).performClick();
        assertEquals(format.format(day.getTime()), text(activity, R.id.gregorianDate));
        assertEquals(service.getDayPrayerTimes(day.getTime()).isha.getEndTime(), rowText(activity, 5, R.id.prayer_time_end));
    }

    @Test
    public void theCheckListIsKeptPerDayAcrossRestarts() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        // Sobh and isha are ticked for today. The reset and relaunch below show that the ticks
        // were stored, not only held in memory.
        MainActivity activity = startApp();
        ((CheckBox) activity.findViewById(R.id.prayer_sobh)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.prayer_isha)).setChecked(true);

        // Clearing the singletons and building a new activity stands for a restart of the app.
        PrayerTestSupport.freshSettings();
        activity = startApp();
        assertTrue(((CheckBox) activity.findViewById(R.id.prayer_sobh)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.prayer_isha)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.prayer_dohr)).isChecked());
        // Stepping to tomorrow shows cleared boxes, and stepping back restores them, so the ticks
        // are kept per date.
        activity.findViewById(R.id.chevron_right).performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.prayer_sobh)).isChecked());
        activity.findViewById(R.id.chevron_left).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.prayer_sobh)).isChecked());

        // the same day of the year, a year on, has a list of its own
        Calendar nextYear = Calendar.getInstance();
        // Targets the same day of the year, one year on. The value is clamped with
        // getActualMaximum, so day 366 of a leap year maps to day 365, still 31 December, in a
        // common year.
        int dayOfYear = nextYear.get(Calendar.DAY_OF_YEAR);
        nextYear.add(Calendar.YEAR, 1);
        nextYear.set(Calendar.DAY_OF_YEAR, Math.min(dayOfYear, nextYear.getActualMaximum(Calendar.DAY_OF_YEAR)));
        String shown = new SimpleDateFormat("E d MMM yyyy", Locale.getDefault()).format(nextYear.getTime());
        // Clicks forward one day at a time until the header shows that date. The cap of 400 lies
        // above the at most 366 steps needed, and the assertion after the loop fails if the date
        // is never reached.
        for (int i = 0; i < 400 && !text(activity, R.id.gregorianDate).equals(shown); i++) {
            activity.findViewById(R.id.chevron_right).performClick();
        }
        assertEquals(shown, text(activity, R.id.gregorianDate));
        // No tick carries over to the same day of the year a year later, so the stored key must
        // include the year.
        assertFalse(((CheckBox) activity.findViewById(R.id.prayer_sobh)).isChecked());
    }

    @Test
    public void theEndTimeInformationOpensItsSheet() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        MainActivity activity = startApp();
        // Row 3 is asr. Tapping its end-time information must open a bottom sheet under this tag
        // in the tab's child fragment manager, with the end signification for index 3 as its text.
        row(activity, 3).findViewById(R.id.prayer_end_information).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheet sheet = (BottomSheet) tab(activity).getChildFragmentManager().findFragmentByTag("signification_end_time_dialog_fragment");
        assertEquals(PrayerTimesUtils.getInstance(activity, settings).getPrayerEndSignification(3), ((TextView) sheet.getView()).getText().toString());
    }
}
