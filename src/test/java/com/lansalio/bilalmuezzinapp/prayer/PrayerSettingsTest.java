/*
 * Drives the settings screens under Robolectric and checks that each choice made there is written
 * to ApplicationSettings and changes the times that PrayerTimesService computes for the current
 * day. Each test starts from reset singletons through PrayerTestSupport and fixes a place, either
 * Paris with MWL through paris() or a location given to ApplicationSettings.getInstance. It then
 * opens a screen with Robolectric.buildActivity, acts on its views or preferences, and reads the
 * result back through the same settings object or a new one. The date is not pinned, so times are
 * compared before and after a change instead of against fixed values.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ApplicationLanguageActivity;
import com.lansalio.bilalmuezzinapp.activities.ManualCorrectionActivity;
import com.lansalio.bilalmuezzinapp.activities.PrayersTimeConventionsActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsDetailActivity;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsMusulmanCalendarActivity;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Convention;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/**
 * The calculation settings screens; each change shows in the day's times.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerSettingsTest {

    /**
     * Resets every singleton, then places the settings in Paris with the MWL code. The tests
     * assert on this returned instance after acting on an activity, so they expect the activities
     * to change this same object.
     */
    private static ApplicationSettings paris() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        settings.setPrayerTimesCalculationMethod("MWL");
        return settings;
    }

    /**
     * Each test calls this once before and once after a change, and expects the second call to
     * reflect the new settings.
     */
    private static AdjustPrayerTimes today(ApplicationSettings settings) {
        return PrayerTimesService.getInstance(settings).getDayPrayerTimes(new Date());
    }

    /**
     * Gives the signed gap in whole minutes, rounded. Dividing by 60_000.0 keeps the fraction, so
     * a shift of 299,600 ms gives 4.993 and rounds to 5 instead of truncating to 4.
     */
    private static long minutesBetween(Date from, Date to) {
        return Math.round((to.getTime() - from.getTime()) / 60_000.0);
    }

    @Test
    public void aConventionPickedInTheListChangesTheTimes() {
        ApplicationSettings settings = paris();
        // Isha under MWL is recorded first, so the later comparison isolates the effect of
        // switching convention.
        Date ishaMwl = today(settings).isha.getStartDateTime();
        Activity activity = Robolectric.buildActivity(PrayersTimeConventionsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.conventions_list);
        // Walks every adapter row looking for the convention whose code matches, then clicks a
        // fresh view of that row as a user tap would. The position is also passed as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("FRANCE_UOIF".equals(((Convention) list.getAdapter().getItem(i)).conventionCode)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertEquals("FRANCE_UOIF", settings.getPrayerTimesCalculationMethod());
        // Picking a convention also finishes the list screen.
        assertTrue(activity.isFinishing());
        // isha at 12° below the horizon comes before isha at 17°
        assertTrue(today(settings).isha.getStartDateTime().before(ishaMwl));
        assertEquals("UOIF, France (12°)", settings.getConventionSummary(false));
    }

    @Test
    public void aManualCorrectionMovesThatPrayer() {
        ApplicationSettings settings = paris();
        AdjustPrayerTimes before = today(settings);
        // The correction screen is expected to show six rows, each with its own minutes field.
        Activity activity = Robolectric.buildActivity(ManualCorrectionActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.corrections);
        assertEquals(6, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.correction_minutes)).setText("5");
        ((EditText) rows.getChildAt(4).findViewById(R.id.correction_minutes)).setText("-3");

        // No save action follows the edits, so the test expects the values to take effect as the
        // text changes. Row 0 drives fajr and row 4 drives maghrib.
        AdjustPrayerTimes after = today(settings);
        // Fajr moves by +5 and maghrib by −3. Dhuhr, whose row was left empty, must keep exactly
        // the same start text.
        assertEquals(5, minutesBetween(before.fajr.getStartDateTime(), after.fajr.getStartDateTime()));
        assertEquals(-3, minutesBetween(before.maghrib.getStartDateTime(), after.maghrib.getStartDateTime()));
        assertEquals(before.dhuhr.getStartTime(), after.dhuhr.getStartTime());
        // kept for the next start
        assertEquals(5, PrayerTestSupport.freshSettings().getPrayerTimesAdjustments().fajr);
    }

    @Test
    public void theChosenLanguageIsStored() {
        ApplicationSettings settings = paris();
        Activity activity = Robolectric.buildActivity(ApplicationLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.language_list);
        // The RecyclerView binds its holders only after pending main-looper work runs. Without
        // idling, findViewHolderForAdapterPosition(1) may return null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is expected to be English. Its code must be stored and the activity's
        // configuration locale switched to it, and the screen then closes.
        assertEquals("en", settings.getAppLanguageCode());
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCalendarCorrectionShiftsTheHijriDate() {
        ApplicationSettings settings = paris();
        Date today = new Date();
        // Tomorrow's Hijri date, taken with no correction, becomes the expected text for today
        // once a +1 day correction is set.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        PrayerTimesUtils prayerTimesUtils = PrayerTimesUtils.getInstance(RuntimeEnvironment.getApplication(), settings);
        String tomorrowUncorrected = prayerTimesUtils.getHijriDateString(tomorrow.getTime());

        SettingsMusulmanCalendarActivity activity = Robolectric.buildActivity(SettingsMusulmanCalendarActivity.class).setup().get();
        ((ListPreference) activity.findPreference("preference_adjustmusulmancalendar")).setValue("1");
        // The utils object was obtained before the correction was set, so the test expects it to
        // see the new value on its next call.
        assertEquals(tomorrowUncorrected, prayerTimesUtils.getHijriDateString(today));
    }

    @Test
    public void thePrayerTimesScreenShowsTheManualChoicesOnlyWithoutAutoSettings() {
        // Resets the singletons, then builds the settings through the getInstance overload that
        // takes a location and a boolean. For Paris the assertions below expect auto settings to
        // be on, with the UOIF convention for France.
        PrayerTestSupport.freshSettings();
        ApplicationSettings settings = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"), true);
        // The detail screen picks its content from the settingsId extra, which holds the enum
        // constant's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsDetailActivity.class)
                .putExtra("settingsId", SettingsActivity.SettingsEnumType.PRAYERTIMES.name());
        SettingsDetailActivity activity = Robolectric.buildActivity(SettingsDetailActivity.class, intent).setup().get();
        SwitchPreference auto = (SwitchPreference) activity.findPreference("auto_settings_checked");
        assertEquals("UOIF, France (12°)", auto.getSummary());
        // While auto settings are on, the manual method preference is absent from the screen, not
        // merely disabled.
        assertNull(activity.findPreference("preference_prayer_times_calcul_method"));

        // Turning the switch off must be stored and must bring the method preference back. Idling
        // first runs any work the change queued on the main looper.
        auto.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isApplyAutoSettings());
        Preference method = activity.findPreference("preference_prayer_times_calcul_method");
        // Calling the click listener directly stands for a tap. The intent it starts must target
        // the conventions list.
        method.getOnPreferenceClickListener().onPreferenceClick(method);
        assertEquals(PrayersTimeConventionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The Hanafi school takes asr at a longer shadow, so its asr must start after the one
        // recorded with the default school.
        Date asrShafi = today(settings).asr.getStartDateTime();
        ((ListPreference) activity.findPreference("prayer_times_juristic")).setValue("hanafi");
        assertTrue(today(settings).asr.getStartDateTime().after(asrShafi));
    }

    @Test
    public void aCountryWithoutAutoSettingsOpensThePrayerTimesScreenWithTheSwitchOff() {
        PrayerTestSupport.freshSettings();
        ApplicationSettings settings = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(-33.92, 18.42, "ZA", "Cape Town", "Africa/Johannesburg"), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsDetailActivity.class)
                .putExtra("settingsId", SettingsActivity.SettingsEnumType.PRAYERTIMES.name());
        SettingsDetailActivity activity = Robolectric.buildActivity(SettingsDetailActivity.class, intent).setup().get();
        SwitchPreference auto = (SwitchPreference) activity.findPreference("auto_settings_checked");
        assertFalse(auto.isChecked());
        assertFalse(auto.isEnabled());
        assertEquals(activity.getString(R.string.auto_settings_not_available), auto.getSummary());
        // the calculation method is chosen by hand
        assertNotNull(activity.findPreference("preference_prayer_times_calcul_method"));
        // the times of the place
        assertTrue(today(settings).fajr.getStartDateTime().before(today(settings).dhuhr.getStartDateTime()));
    }

    @Test
    public void theSettingsHubOpensEachScreen() {
        // Only the reset and the Paris place are needed here, so the return value is dropped.
        paris();
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.settings_list);
        // Position 1 opens the places screen through the detail activity with settingsId PLACES.
        // Robolectric records the started intent instead of launching it, so the test builds that
        // screen itself from the intent.
        list.performItemClick(null, 1, 1);
        Intent places = shadowOf(activity).getNextStartedActivity();
        assertEquals("PLACES", places.getStringExtra("settingsId"));
        SettingsDetailActivity placesScreen = Robolectric.buildActivity(SettingsDetailActivity.class, places).setup().get();
        ((ListPreference) placesScreen.findPreference("distance_unit")).setValue("miles");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper is idle, the summary follows the new value. A freshly created settings
        // instance then reads miles back, which shows the choice was persisted.
        assertEquals(placesScreen.getString(R.string.unit_miles), placesScreen.findPreference("distance_unit").getSummary());
        assertTrue(PrayerTestSupport.freshSettings().getUseMiles());
        // Position 3 starts SettingsMusulmanCalendarActivity directly, not the detail screen.
        list.performItemClick(null, 3, 3);
        assertEquals(SettingsMusulmanCalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
