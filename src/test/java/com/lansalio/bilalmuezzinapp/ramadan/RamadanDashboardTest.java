/*
 * Drives the Ramadan screens in Robolectric and checks them as a user sees them: the 2020
 * dashboard, the fasting day list, the review and the Ramadan home. Each test prepares the app
 * through RamadanTestSupport.start, sometimes sets a Paris location or stores tracker days, then
 * builds the activity and reads its views, the intents it starts, its default preferences or its
 * DAOs. StubServer is started before the first test and stopped after the last. The expected
 * prayer dots and hours are recomputed from PrayerTimes at assertion time, so they follow the
 * clock the test runs at.
 */
package com.lansalio.bilalmuezzinapp.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.HomeRamadanActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanSettingsActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.bilan.BilanActivity;
import com.lansalio.bilalmuezzinapp.components.jeune.jeuneActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.RamadanActivity2020;
import com.lansalio.bilalmuezzinapp.components.ramadan.companion.CompanionActivity;
import com.lansalio.bilalmuezzinapp.data.FastedDayDao;
import com.lansalio.bilalmuezzinapp.data.RamadanDAO;
import com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.ramadan.MyActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGrid;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

import stubserver.StubServer;

/** The Ramadan dashboards (2020 and home) with the card switches, the fasted days and the review. */
@RunWith(RobolectricTestRunner.class)
public class RamadanDashboardTest {

    /**
     * JUnit runs this once, before the first test of the class, and the server stays up across all
     * four tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs once after the last test, so the server does not outlive the class.
     */
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void theDashboardShowsTheWeatherAndTodaysPassedPrayersAndHidesACardTurnedOff() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        // setup() takes the activity through create, start and resume, so its views are bound
        // before they are read. The controller is kept to reach the same instance after the
        // settings result.
        ActivityController<RamadanActivity2020> controller = Robolectric.buildActivity(RamadanActivity2020.class).setup();
        RamadanActivity2020 dashboard = controller.get();

        View weather = dashboard.findViewById(R.id.weather_image);
        // The weather image is set after the response arrives. This polls up to 100 times, 50 ms
        // apart (about 5 seconds at most), and idles the main looper each time so posted callbacks
        // can run. It stops as soon as a background exists.
        for (int i = 0; i < 100 && weather.getBackground() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stand-in answers clear sky: 01d by day, 01n by night, which has no image of its own
        String served;
        // Requests the current weather for the Paris coordinates and reads the icon of its first
        // weather entry, so the expected image follows the answer given at run time.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.openweathermap.org/data/2.5/weather?lat=48.8534&lon=2.3488&units=metric").build()).execute()) {
            served = new JSONObject(response.body().string()).getJSONArray("weather").getJSONObject(0).getString("icon");
        }
        // Finding onResponse logged under this tag shows that the response path ran before the
        // image is checked.
        assertTrue(ShadowLog.getLogsForTag("BilalMuezzin").stream().anyMatch(log -> log.msg.equals("onResponse")));
        // The icon 01d expects weather_01d. Any other answer, such as 01n at night, expects
        // weather_10n.
        assertEquals(served.equals("01d") ? R.drawable.weather_01d : R.drawable.weather_10n,
                shadowOf(weather.getBackground()).getCreatedFromResId());

        // For each prayer id 0 to 5, a time already before now expects circle_accent and a later
        // one expects circle.
        AdjustPrayerTimes today = PrayerTimes.getTodayAdjustPrayerTimes(settings);
        int[] dots = {R.id.prayer_0, R.id.prayer_1, R.id.prayer_2, R.id.prayer_3, R.id.prayer_4, R.id.prayer_5};
        for (int i = 0; i < dots.length; i++) {
            int expected = today.getPrayerDateById(i).before(new Date()) ? R.drawable.circle_accent : R.drawable.circle;
            assertEquals(expected, shadowOf(dashboard.findViewById(dots[i]).getBackground()).getCreatedFromResId());
        }
        // The prayer card starts visible; the switch below is what hides it.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.prayer_card).getVisibility());

        // Settings are opened for a result, so the intent is taken from the started-for-result
        // record and used to build a separate RamadanSettingsActivity.
        dashboard.findViewById(R.id.open_settings).performClick();
        Intent settingsIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        RamadanSettingsActivity switches = Robolectric.buildActivity(RamadanSettingsActivity.class, settingsIntent).setup().get();
        Switch prayers = switches.findViewById(R.id.switch2);
        // switch2 starts on. Clicking it turns the prayer card off.
        assertTrue(prayers.isChecked());
        prayers.performClick();
        // Even a cancelled result makes the dashboard refresh its cards. Idling the looper lets
        // that refresh run before the checks.
        shadowOf(dashboard).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the switched card is gone and the reading card stays visible, so cards are hidden
        // one by one.
        assertEquals(View.GONE, controller.get().findViewById(R.id.prayer_card).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.reading_card).getVisibility());
    }

    @Test
    public void aTickedDayIsKeptAsFastedAndCounted() throws Exception {
        RamadanTestSupport.start();
        // A fresh list shows 30 days. Clicking the checkbox of row 1 marks that second day as
        // fasted.
        jeuneActivity activity = Robolectric.buildActivity(jeuneActivity.class).setup().get();
        RecyclerView days = activity.findViewById(R.id.jeune_days);
        assertEquals(30, days.getAdapter().getItemCount());
        ((CheckBox) days.getChildAt(1).findViewById(R.id.jeune_day_fasted)).performClick();

        // The counter updates at once to one day, and the DAO's first fasted day is that row's
        // date, 14-04-2021.
        assertEquals("1 jours jeûnés", ((TextView) activity.findViewById(R.id.jeune_count)).getText().toString());
        assertEquals("14-04-2021", new FastedDayDao(activity).getFastedDays().get(0).getDay());
        // A new instance reads the ticks back from FastedDayDao: row 1 stays checked and row 0,
        // never ticked, stays clear.
        jeuneActivity again = Robolectric.buildActivity(jeuneActivity.class).setup().get();
        RecyclerView daysAgain = again.findViewById(R.id.jeune_days);
        assertTrue(((CheckBox) daysAgain.getChildAt(1).findViewById(R.id.jeune_day_fasted)).isChecked());
        assertFalse(((CheckBox) daysAgain.getChildAt(0).findViewById(R.id.jeune_day_fasted)).isChecked());
    }

    @Test
    public void theReviewCountsWhatTheTrackerHolds() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        // Thirty days from today are stored, two of them are edited, and the JSON is written back,
        // because the review reads the days from that settings string.
        RamadanTestSupport.storeDays(settings, new Date());
        RamadanDays days = RamadanTestSupport.storedDays(settings);
        days.getRamadanDays().get(0).setMyActivity(new MyActivity(true, true));
        days.getRamadanDays().get(1).setMyActivity(new MyActivity(true, false));
        days.getRamadanDays().get(1).setPrayerActivity(new PrayerActivity(true, true, true, false, true, false, true));
        settings.setRamadanDays(new Gson().toJson(days));
        // Day 2's reading cursor at page 80 is what the review counts as the one finished reading
        // day of 30.
        RamadanDAO.updateProgressCursor(RuntimeEnvironment.getApplication(), 2, 80);

        BilanActivity bilan = Robolectric.buildActivity(BilanActivity.class).setup().get();
        // Totals are out of 30 days and, for prayers, out of 150, which is 30 days times five
        // prayers.
        assertEquals("Jours jeûnés : 1 / 30", ((TextView) bilan.findViewById(R.id.bilan_fasted_days)).getText().toString());
        assertEquals("Prières accomplies : 3 / 150", ((TextView) bilan.findViewById(R.id.bilan_prayers)).getText().toString());
        assertEquals("Nuits de tarawih : 1", ((TextView) bilan.findViewById(R.id.bilan_tarawih)).getText().toString());
        assertEquals("Jours de lecture terminés : 1 / 30", ((TextView) bilan.findViewById(R.id.bilan_quran_days)).getText().toString());
    }

    @Test
    public void theRamadanHomeShowsTodaysFajrAndIftarOpensItsIconsAndKeepsANewOrder() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        settings.setSharedPreferencesAsInteger("saved_version", settings.getCurrentVersion());
        HomeRamadanActivity home = Robolectric.buildActivity(HomeRamadanActivity.class).setup().get();

        // The fajr and iftar labels must equal today's fajr and maghrib strings, computed from the
        // same Paris location.
        AdjustPrayerTimes today = PrayerTimes.getTodayAdjustPrayerTimes(settings);
        assertEquals(today.getFajr(), ((TextView) home.findViewById(R.id.ramadan_fajr_hour)).getText().toString());
        assertEquals(today.getMaghrib(), ((TextView) home.findViewById(R.id.ramadan_iftar_hour)).getText().toString());

        PagedDragDropGrid grid = home.findViewById(R.id.dashboardIconsPager2);
        // The grid holds seven icons in default order. Index 2 is MA JOURNÉE and opens
        // CompanionActivity; index 4 opens jeuneActivity.
        assertEquals(7, grid.getChildViews().size());
        assertEquals("MA JOURNÉE", ((TextView) grid.getChildViews().get(2).findViewById(R.id.buttonName)).getText().toString());
        grid.getChildViews().get(2).performClick();
        assertEquals(CompanionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        grid.getChildViews().get(4).performClick();
        assertEquals(jeuneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // long press the first icon and drop it on the third cell of the first row
        grid.getChildViews().get(0).performLongClick();
        // The drop point is five sixths of the width and one sixth of the height. That is the
        // centre of the third column and first row when a page is three cells wide and three high.
        // For a 600-pixel-wide grid, x is 500, inside the 400 to 600 cell.
        float x = grid.getWidth() * 5 / 6f;
        float y = grid.getHeight() / 6f;
        // A down and an up at the same point, 10 ms apart, drop the icon picked up by the long
        // press.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Moving icon 1 to third place shifts icons 2 and 3 left, giving 2,3,1 followed by the
        // unchanged 4 to 7. The order is kept as a comma-separated string in the default
        // preferences.
        assertEquals("2,3,1,4,5,6,7", PreferenceManager.getDefaultSharedPreferences(home)
                .getString("ramadan_dashboard_icons_order", null));
    }
}
