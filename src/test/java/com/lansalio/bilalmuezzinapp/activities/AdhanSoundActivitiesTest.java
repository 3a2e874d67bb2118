/*
 * Robolectric tests of choosing a prayer's notification sound, with downloads served by a local
 * stub server. Each test starts from fresh settings and runs async tasks on the calling thread, so
 * a download completes inside the click and only its posted result needs the main looper idled.
 * The helpers open the sound screen as the prayer list does, find a row by its shown name by
 * scrolling each position into view, and read which drawable resource an icon was created from.
 */
package com.lansalio.bilalmuezzinapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * Choosing a prayer's sound: from the first tab, or from the prayer list of the adhan settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhanSoundActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApplicationSettings settings;

    @BeforeClass
    public static void startServer() throws Exception {
        // One stub server serves the whole class and is stopped after the last test.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Before
    public void newUser() {
        // Fresh settings each test, so a sound chosen in one test does not carry into the next.
        settings = PrayerTestSupport.freshSettings();
        // the download runs at once, its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The sound screen of a prayer, opened as the prayer list opens it. */
    private PrayerTimeNotificationActivity openSounds(Prayer prayer) {
        PrayerTimesNotificationSettingActivity prayers = Robolectric.setupActivity(PrayerTimesNotificationSettingActivity.class);
        RecyclerView list = prayers.findViewById(R.id.prayers_list);
        // Six rows are expected, and a prayer's row is taken at its ordinal.
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolling and then idling makes the list bind the row; an unbound position gives no view
        // holder.
        list.scrollToPosition(prayer.ordinal());
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(prayer.ordinal()).itemView.performClick();
        Intent intent = shadowOf(prayers).getNextStartedActivity();
        return Robolectric.buildActivity(PrayerTimeNotificationActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(PrayerTimeNotificationActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.notification_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and bound before its name is read; the first match
            // wins, and a missing name fails the test.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.prayer_time_notification_name)).getText().toString())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View asrRow(MainActivity main) {
        ListView list = main.findViewById(R.id.timingsListView);
        // Builds the Asr row fresh from the adapter with no recycled view, so it reflects the
        // settings at call time.
        return list.getAdapter().getView(Prayer.ASR.ordinal(), null, list);
    }

    private static int bell(View row) {
        // Compares by the resource id the bell drawable was created from, so tests can check
        // against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.prayer_notif)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingAnAdhanForAsrOnTheFirstTabDownloadsItAndMakesItAsrsSound() throws Exception {
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        settings.setSharedPreferencesAsInteger("saved_version", settings.getCurrentVersion());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Before any choice, Asr's bell shows volume off.
        assertEquals(R.drawable.ic_volume_off, bell(asrRow(main.get())));
        asrRow(main.get()).findViewById(R.id.notification).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused as it would be when leaving it for the sound screen; the resume below
        // comes before the final bell check.
        main.pause();
        PrayerTimeNotificationActivity sounds = Robolectric.buildActivity(PrayerTimeNotificationActivity.class, intent).setup().get();

        row(sounds, "Adhan de La Mecque").itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The choice is recorded as Asr's notification id.
        assertEquals(4, settings.getNotificationId(Prayer.ASR));
        // The download must exist, non-empty, under its own file name in the notification folder.
        byte[] downloaded = Files.readAllBytes(Paths.get(ApplicationUtils.getPrayerNotificationUri(app) + "makkah_adhan.mp3"));
        assertTrue(downloaded.length > 0);
        // the file Asr's channel plays
        assertArrayEquals(downloaded, Files.readAllBytes(Paths.get(ApplicationUtils.getPrayerNotificationUri(app) + "adhan-3.mp3")));
        ImageView status = row(sounds, "Adhan de La Mecque").itemView.findViewById(R.id.prayer_time_notification_status);
        assertEquals(R.drawable.ic_check, shadowOf(status.getDrawable()).getCreatedFromResId());
        main.resume();
        // After resume, Asr's bell shows the voice icon in place of volume off.
        assertEquals(R.drawable.ic_voice, bell(asrRow(main.get())));
    }

    @Test
    public void aSoundChosenAfterAPreviewedDownloadIsTheOneRecorded() {
        PrayerTimeNotificationActivity sounds = openSounds(Prayer.DHUHR);
        // Only the play button is tapped: the adhan is downloaded to preview but not chosen.
        row(sounds, "Adhan de La Mecque").itemView.findViewById(R.id.prayer_time_notification_play).performClick();
        ShadowLooper.idleMainLooper();

        row(sounds, "Bip").itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The later tap on Bip is what gets recorded, not the previewed adhan.
        assertEquals(2, settings.getNotificationId(Prayer.DHUHR));
    }

    @Test
    public void aPaidAdhanStaysLockedAndOpensThePurchaseScreen() {
        PrayerTimeNotificationActivity sounds = openSounds(Prayer.ISHA);
        RecyclerView.ViewHolder paid = row(sounds, "Adhan de Médine");
        ImageView status = paid.itemView.findViewById(R.id.prayer_time_notification_status);
        // A paid adhan shows the lock icon.
        assertEquals(R.drawable.ic_lock, shadowOf(status.getDrawable()).getCreatedFromResId());

        paid.itemView.performClick();

        Intent purchase = shadowOf(sounds).getNextStartedActivity();
        assertEquals(ParticipateActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("prayer_notification", purchase.getStringExtra("participate_type"));
        // The locked tap leaves Isha's recorded id unchanged.
        assertEquals(1, settings.getNotificationId(Prayer.ISHA));
    }

    @Test
    public void thePreNotificationRowSavesTheChosenMinutes() {
        PrayerTimeNotificationActivity sounds = openSounds(Prayer.FAJR);

        row(sounds, "Pré-notification").itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the third minutes option and confirms with OK.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // getPreAdhanTime is keyed by the prayer's ordinal, and the row text then shows the saved
        // minutes.
        assertEquals(20, settings.getPreAdhanTime(Prayer.FAJR.ordinal()));
        TextView minutes = row(sounds, "Pré-notification").itemView.findViewById(R.id.prayer_time_pre_notification_time);
        assertEquals("20 minutes", minutes.getText().toString());
    }
}
