/*
 * Opens the adhan settings screen on fresh settings and clicks its preferences by key. The test
 * preference must schedule a wake-up alarm ten seconds ahead on the elapsed-time clock. Firing
 * that alarm posts the adhan notification on the test channel, whose sound is the bundled Makkah
 * adhan, and the notification's first action removes it. The sound and help preferences must start
 * their own screens.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.PrayerTimesNotificationSettingActivity;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.util.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * The adhan settings screen: its test button, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdhanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsAdhanActivity open() {
        PrayerTestSupport.freshSettings();
        return Robolectric.setupActivity(SettingsAdhanActivity.class);
    }

    /**
     * Finds the list row whose Preference has this key and clicks it as a tap would; the
     * AssertionError names a key the screen does not list.
     */
    private static void click(SettingsAdhanActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // performItemClick needs the row's view, so the adapter makes one for that
                // position.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void theTestButtonPostsTheTestAdhanTenSecondsLater() throws Exception {
        SettingsAdhanActivity activity = open();

        click(activity, "preference_adhan_notification_test");

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Robolectric's clock does not move unless the test advances it, so elapsedRealtime below
        // still equals the time the alarm was set, and the trigger is exactly 10_000 ms later.
        ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + 10_000, alarm.triggerAtTime);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.makkah_adhan,
                manager.getNotificationChannel("com.lansalio.bilalmuezzinapp.adhanTest").getSound().toString());

        // Sending the alarm's PendingIntent does what the alarm would do when it fires; idling the
        // looper lets the notification be posted.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.ADHAN_NOTIFICATION_ID);
        assertEquals("Adhan test", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.lansalio.bilalmuezzinapp.adhanTest", notification.getChannelId());

        // "Quitter" removes it
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // Null means the notification with that id was cancelled.
        assertNull(shadowOf(manager).getNotification(NotificationHelper.ADHAN_NOTIFICATION_ID));
    }

    @Test
    public void soundAndHelpOpenTheirScreens() {
        SettingsAdhanActivity activity = open();

        click(activity, "preference_adhan_notification_sound");
        assertEquals(PrayerTimesNotificationSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, "preference_adhan_notification_help");
        assertEquals(NotificationsHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Building the help screen checks that it starts without throwing.
        Robolectric.setupActivity(NotificationsHelpActivity.class);
    }
}
