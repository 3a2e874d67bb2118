/*
 * Drives the Ramadan companion screens in Robolectric: the alarm list of CompanionActivity, its
 * on/off button and time picker, and the three-step introduction pager. Each test calls
 * RamadanTestSupport.start() first, then builds its activity. Alarm state is both seeded and
 * checked through the content resolver at Alarm.CONTENT_URI, so the tests show that the list reads
 * from the provider and that its buttons and dialog write back to it.
 */
package com.lansalio.bilalmuezzinapp.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.WelcomeRamadanCompanionActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.companion.CompanionActivity;
import com.lansalio.bilalmuezzinapp.provider.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Ramadan companion: its introduction and its alarms. */
@RunWith(RobolectricTestRunner.class)
public class RamadanCompanionTest {

    /**
     * Throws if the view has no TextView with that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCompanionListsTheAlarmsOfTheProvider() throws Exception {
        RamadanTestSupport.start();
        ContentValues values = new ContentValues();
        values.put("hour", 5);
        values.put("minutes", 5);
        values.put("enabled", 0);
        // Alarm 1 is set to 05:05 and disabled through the provider before the screen reads it.
        RuntimeEnvironment.getApplication().getContentResolver().update(Alarm.CONTENT_URI, values, "_id = ?", new String[]{"1"});

        CompanionActivity activity = Robolectric.buildActivity(CompanionActivity.class).setup().get();
        RecyclerView alarms = activity.findViewById(R.id.alarms);
        // Rows are read with getChildAt, which relies on setup() having laid out the list so that
        // children 0 and 1 are the first two alarms.
        assertEquals(4, alarms.getAdapter().getItemCount());
        View suhoor = alarms.getChildAt(0);
        assertEquals("Suhûr", text(suhoor, R.id.alarm_title));
        assertEquals("05:05", text(suhoor, R.id.digital_clock));
        // The button names the action and not the state: a disabled alarm offers "ACTIVER", an
        // enabled one "DÉSACTIVER".
        assertEquals("ACTIVER", text(suhoor, R.id.alarm_on_off));
        View iftar = alarms.getChildAt(1);
        assertEquals("Iftâr", text(iftar, R.id.alarm_title));
        assertEquals("20:30", text(iftar, R.id.digital_clock));
        assertEquals("DÉSACTIVER", text(iftar, R.id.alarm_on_off));
    }

    @Test
    public void anAlarmIsTurnedOffThenSetToTheTimeChosenWhichTurnsItOn() throws Exception {
        RamadanTestSupport.start();
        CompanionActivity activity = Robolectric.buildActivity(CompanionActivity.class).setup().get();
        View iftar = ((RecyclerView) activity.findViewById(R.id.alarms)).getChildAt(1);
        iftar.findViewById(R.id.alarm_on_off).performClick();
        assertEquals("ACTIVER", text(iftar, R.id.alarm_on_off));
        // Alarm index 1 in the provider's list matches row 1, Iftâr.
        assertFalse(Alarm.getAlarms(activity.getContentResolver(), null).get(1).enabled);

        iftar.findViewById(R.id.set_alarm).performClick();
        // Idling shows the time picker dialog so that it can be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(19, 45);
        // Confirming 19:45 stores that time and turns the alarm back on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Alarm iftarAlarm = Alarm.getAlarms(activity.getContentResolver(), null).get(1);
        assertEquals(19, iftarAlarm.hour);
        assertEquals(45, iftarAlarm.minutes);
        assertTrue(iftarAlarm.enabled);

        // a tap turns it off again
        iftar.findViewById(R.id.alarm_on_off).performClick();
        assertFalse(Alarm.getAlarms(activity.getContentResolver(), null).get(1).enabled);
    }

    @Test
    public void theIntroductionGoesThroughItsThreeSteps() throws Exception {
        RamadanTestSupport.start();
        WelcomeRamadanCompanionActivity activity = Robolectric.buildActivity(WelcomeRamadanCompanionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Each step button moves the pager forward one page, from 0 to 1 to 2.
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.companion_step1_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.companion_step2_button).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
