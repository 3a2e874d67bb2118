/*
 * Checks the adhan alarms and notifications for a place whose clock reads about 14:00, so which
 * prayers are past today is predictable. Each test reruns the scheduler after freshSettings, reads
 * the alarms recorded by Robolectric's AlarmManager shadow and keys them by action and prayer
 * type. Expected trigger times come from PrayerTimesService for today or tomorrow in the same
 * default zone and are compared within a minute. fire sends an alarm's PendingIntent, lets the
 * main looper run the receiver, then reads the notification it posted. The default time zone is
 * JVM-wide, so @Before changes it and @After puts the device's back.
 */
package com.lansalio.bilalmuezzinapp.util.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.SplashActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The adhan alarms as a new process sees them: a location saved earlier, the scheduler run, the
 * alarm fired into the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhanNotificationTest {
    /**
     * Intent actions of the two alarm kinds; a map key is one of these followed by the prayer type
     * number.
     */
    private static final String ADHAN = "com.lansalio.bilalmuezzinapp.ADHAN_NOTIFICATION";
    private static final String PRE_ADHAN = "com.lansalio.bilalmuezzinapp.PRE_ADHAN_NOTIFICATION";

    private final TimeZone deviceZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmManager alarmManager;

    @Before
    public void saveLocationWhereItIsEarlyAfternoon() {
        // A place whose clock reads about 14:00 now: fajr to dhuhr have passed, asr to qiyam not.
        double utcHours = (System.currentTimeMillis() / 3_600_000.0) % 24;
        // Whole hours to add to UTC for a local clock near 14:00, e.g. at 03:30 UTC utcHours is
        // 3.5, 14 − 3.5 = 10.5 rounds to 11, giving GMT+11:00 and local time 14:30.
        int offset = (int) Math.round(14 - utcHours);
        // Brings the offset into the range a GMT zone accepts: at 01:00 UTC the raw 13 becomes
        // −11, and 01:00 UTC minus 11 hours is again 14:00 local.
        offset = offset > 12 ? offset - 24 : offset < -11 ? offset + 24 : offset;
        // The format gives sign and two digits, e.g. 5 becomes GMT+05:00 and −3 becomes GMT-03:00.
        String zone = String.format("GMT%+03d:00", offset);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Longitude offset × 15 degrees places the location where its sun times match the zone's
        // clock, e.g. offset 11 gives 165°.
        PrayerTestSupport.freshSettings().setBMLocation(PrayerTestSupport.location(21.42, offset * 15, "SA", "Ville", zone));
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    private Map<String, ScheduledAlarm> scheduleInFreshProcess() {
        PrayerTestSupport.freshSettings();
        AdhanNotificationScheduler.scheduleAdahnNotificationsForAllPrayers(app);
        Map<String, ScheduledAlarm> alarms = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Prayer type −1 marks an alarm without the extra; two alarms with the same action and
            // type would share a key, so the map size counts distinct pairs.
            alarms.put(intent.getAction() + intent.getIntExtra("com.intent.extras.prayertype", -1), alarm);
        }
        return alarms;
    }

    private static AdjustPrayerTimes times(int daysFromToday) {
        // Calendar.getInstance uses the default zone set in @Before, so today and tomorrow are the
        // location's days.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return PrayerTimesService.getInstance(ApplicationSettings.getInstance(RuntimeEnvironment.getApplication()))
                .getDayPrayerTimes(day.getTime());
    }

    // the times carry the seconds of the moment they were computed at
    private static void assertMinute(long expected, ScheduledAlarm alarm) {
        // Passes when the alarm is less than 60 s either side of the expected time.
        assertTrue(expected + " vs " + alarm.triggerAtTime, Math.abs(expected - alarm.triggerAtTime) < 60_000);
    }

    private Notification fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // send() only queues the broadcast; idling the main looper runs the manifest's receiver,
        // which posts the notification.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every adhan and pre-adhan notification is posted under this one id, so the latest one is
        // read.
        return shadowOf(manager).getNotification(NotificationHelper.ADHAN_NOTIFICATION_ID);
    }

    private String prayerName(Prayer prayer) {
        return PrayerTimes.getSharredInstanceInstance(ApplicationSettings.getInstance(app)).getPrayerName(prayer.ordinal(), app);
    }

    @Test
    public void oneAlarmPerEnabledPrayerAtItsNextTime_firingItPostsTheAdhan() throws Exception {
        ApplicationSettings.getInstance(app).setNotificationId(Prayer.DHUHA, 0);

        Map<String, ScheduledAlarm> alarms = scheduleInFreshProcess();

        // NONE for dhuha: no alarm; a prayer already passed today rings tomorrow
        assertEquals(6, alarms.size());
        assertNull(alarms.get(ADHAN + Prayer.DHUHA.ordinal()));
        AdjustPrayerTimes today = times(0), tomorrow = times(1);
        // At about 14:00 fajr and dhuhr have passed, so their next time is tomorrow's.
        for (Prayer prayer : new Prayer[]{Prayer.FAJR, Prayer.DHUHR}) {
            assertMinute(tomorrow.getPrayerDateTimeById(prayer.ordinal()).getTime(), alarms.get(ADHAN + prayer.ordinal()));
        }
        for (Prayer prayer : new Prayer[]{Prayer.ASR, Prayer.MAGHRIB, Prayer.ISHA, Prayer.QIYAAM}) {
            assertMinute(today.getPrayerDateTimeById(prayer.ordinal()).getTime(), alarms.get(ADHAN + prayer.ordinal()));
        }

        Notification notification = fire(alarms.get(ADHAN + Prayer.ASR.ordinal()));

        assertEquals(app.getString(R.string.adhan_notification_title, prayerName(Prayer.ASR), today.getPrayerTimeById(Prayer.ASR.ordinal())),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // One channel per prayer, named from the package and the prayer's display name.
        assertEquals(app.getPackageName() + "-" + prayerName(Prayer.ASR), notification.getChannelId());
        // a tap opens the app, "Configurer l'Adhan" opens it on the adhan settings
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first action's intent carries "configure", the action SplashActivity turns into the
        // adhan settings screen.
        assertEquals("configure", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void preAdhanAlarmRingsTheChosenMinutesBefore() throws Exception {
        ApplicationSettings.getInstance(app).setPreAdhanTime(Prayer.MAGHRIB.ordinal(), "15");

        Map<String, ScheduledAlarm> alarms = scheduleInFreshProcess();

        Date maghrib = times(0).getPrayerDateTimeById(Prayer.MAGHRIB.ordinal());
        // 15 × 60 000 ms, 15 minutes before today's maghrib, which is still ahead at about 14:00.
        assertMinute(maghrib.getTime() - 15 * 60_000, alarms.get(PRE_ADHAN + Prayer.MAGHRIB.ordinal()));
        // Eight: seven adhan alarms, dhuha being left enabled in this test, plus the one pre-adhan
        // alarm.
        assertEquals(8, alarms.size());
        Notification notification = fire(alarms.get(PRE_ADHAN + Prayer.MAGHRIB.ordinal()));
        assertEquals(app.getString(R.string.pre_adhan_notification_title, prayerName(Prayer.MAGHRIB),
                        "15 minutes (à " + times(0).getPrayerTimeById(Prayer.MAGHRIB.ordinal()) + ")"),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Pre-adhan notifications use their own channel per prayer, with "-preAdhan-" in the name.
        assertEquals(app.getPackageName() + "-preAdhan-" + prayerName(Prayer.MAGHRIB), notification.getChannelId());
    }

    @Test
    public void eachPrayerGetsAChannelPlayingItsOwnSoundFile() {
        NotificationChannelHelper.createAdhanNotificationChannelForAllPrayers(app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each prayer's sound file is named by its prayer number under the app's notification
        // folder.
        String sound = ApplicationUtils.getPrayerNotificationUri(app) + "adhan-" + Prayer.ASR.ordinal() + ".mp3";
        NotificationChannel asr = manager.getNotificationChannel(app.getPackageName() + "-" + prayerName(Prayer.ASR));
        assertEquals(sound, asr.getSound().toString());
        // seeded with the silent sound until one is chosen
        assertTrue(new File(sound).length() > 0);
        // Counts every channel in the manager, so a channel created elsewhere in the same test
        // would change the expected 14.
        assertEquals(14, manager.getNotificationChannels().size());
    }
}
