/*
 * Tests audio playback end to end under Robolectric. A screen click asks Android to start
 * MediaPlayerService, and the test builds that service itself from the recorded start intent.
 * ShadowMediaPlayer's media-info provider records each source the player opens and gives it a
 * fixed duration, so advancing main-looper time finishes each file. Highlights, progress, buttons
 * and broadcasts are checked after each such step. Other tests cover the recitator list, with its
 * subscription lock driven by TestBilling, and downloading a recitation from StubServer, which is
 * stopped once all tests in the class have run.
 */
package com.lansalio.bilalmuezzinapp.quran;

import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.idle;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.next;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranReadingListeningActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranRecitatorActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranStreamingActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.TestBilling;
import com.lansalio.bilalmuezzinapp.models.quran.QuranAudioRequest;
import com.lansalio.bilalmuezzinapp.models.quran.SuraAyah;
import com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Listening: the reader and the streaming screen drive MediaPlayerService, which plays the
 * recitator's files from the stand-in server with Robolectric's media player (an aya lasts 1 s, a sura 4 s).
 */
@RunWith(RobolectricTestRunner.class)
public class QuranAudioTest {

    /**
     * Base URL of the first recitator's per-aya files, which are named by a three-digit sura and a
     * three-digit aya, as in 001002.mp3 for sura 1, aya 2.
     */
    private static final String ALAFASY = "https://media.example/quran/recitations/alafasy/";
    /**
     * Filled by the media-info provider in the order the player opens sources, so index 0 is the
     * first file played.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Length in milliseconds given to each opened file; the provider reads it on every call, so a
     * test can change it before playback starts.
     */
    private int duration = 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AUDIO_UPDATE broadcasts in arrival order; only the test that registers a receiver fills this
     * list.
     */
    private final List<Intent> updates = new ArrayList<>();
    private ApplicationSettings settings;

    @Before
    public void setUp() throws Exception {
        settings = QuranTestSupport.freshQuran();
        // Set before any service runs, so every source the player opens gets a known duration and
        // is logged in played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    @After
    public void tearDown() {
        // Removes any subscription a test granted, so the paid recitator starts locked in the next
        // test.
        TestBilling.reset();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Tests start the server and leave it running; it is shut down once, after the whole
        // class.
        StubServer.stop();
    }

    /** Android starting the service the screen asked for, and handing it the command. */
    private ServiceController<MediaPlayerService> startedService() {
        // Takes the oldest recorded start request, so callers clear started services before the
        // click to be sure this is the one the click made.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), command.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with start id 1, as the system would; idling lets
        // playback begin and the screen receive its first update.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, command).create().startCommand(0, 1);
        idle();
        return service;
    }

    private static void elapse(int millis) {
        // Advancing the main looper's clock is what ends a file: with 1000 ms files, 1100 ms
        // finishes the first file and opens the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int background(RecyclerView ayas, int position) {
        Drawable background = row(ayas, position).getBackground();
        // A row without a ColorDrawable background counts as 0, the same value as a transparent,
        // unhighlighted row.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Test
    public void playingASuraHighlightsEachAyaInTurnWithTheRecitatorsAudio() throws Exception {
        QuranReadingListeningActivity reader = Robolectric.buildActivity(QuranReadingListeningActivity.class,
                new Intent(app, QuranReadingListeningActivity.class).putExtra("sura_index", 0)).setup().get();
        idle();
        RecyclerView ayas = reader.findViewById(R.id.aya_list);
        // The playing aya is tinted with the theme colour behind an alpha byte of 0x15.
        int highlight = Color.parseColor("#15" + settings.getSelectedThemeColor());
        // Drops start requests made while the reader was being set up, so that startedService
        // picks up the play click's request.
        shadowOf(app).clearStartedServices();

        reader.findViewById(R.id.sura_play_button).performClick();
        startedService();
        assertEquals(DataSource.toDataSource(ALAFASY + "001001.mp3"), played.get(0));
        assertEquals(highlight, background(ayas, 0));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.sura_pause_button).getVisibility());

        // After 1100 ms the 1000 ms first aya has ended: the second file is opened and the
        // highlight moves from row 0 to row 1.
        elapse(1100);
        assertEquals(DataSource.toDataSource(ALAFASY + "001002.mp3"), played.get(1));
        assertEquals(0, background(ayas, 0));
        assertEquals(highlight, background(ayas, 1));

        // the files are the stand-in server's
        StubServer.start();
        // The aya URL, read directly, must return exactly the bytes of the file kept under
        // stubs/stubserver-data/files.
        try (InputStream in = new URL(ALAFASY + "001002.mp3").openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/stubserver-data/files/placeholder.mp3")), in.readAllBytes());
        }
    }

    @Test
    public void theServiceRepeatsAnAyaThenMovesToTheNextSuraOrStopsAtTheEnd() {
        // Registered on the local broadcast manager, so the last update the service sends can be
        // read after playback ends.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        updates.add(intent);
                    }
                }, new android.content.IntentFilter(MediaPlayerService.AUDIO_UPDATE));
        // Starts at sura 1, aya 7, the last aya of Al-Fatihah, with the first recitator in the
        // list.
        QuranAudioRequest request = new QuranAudioRequest(ALAFASY, new SuraAyah(1, 7),
                ApplicationUtils.getRecitatorList(app, false).get(0), "", 7);
        // With one repeat, aya 7 plays twice without opening a new source: after 1100 ms only one
        // source is logged, and after another 1000 ms the next one is sura 2, aya 1.
        request.setVerseRepeatCount(1);
        Intent play = new Intent(MediaPlayerService.ACTION_PLAYBACK).putExtra(MediaPlayerService.EXTRA_PLAY_INFO, request);
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, play)
                .create().startCommand(0, 1);
        idle();
        elapse(1100);
        assertEquals(1, played.size());
        elapse(1000);
        assertEquals(DataSource.toDataSource(ALAFASY + "002001.mp3"), played.get(1));

        // with auto-move off, the last aya of the sura ends the playback
        service.withIntent(play).startCommand(0, 2);
        service.withIntent(new Intent(MediaPlayerService.ACTION_AUTO_MOVE_TO_NEXT_SURA)
                .putExtra(MediaPlayerService.EXTRA_AUTO_MOVE_TO_NEXT_SURA, false)).startCommand(0, 3);
        service.withIntent(new Intent(MediaPlayerService.ACTION_UPDATE_REPEAT)
                .putExtra(MediaPlayerService.EXTRA_VERSE_REPEAT_COUNT, 0)).startCommand(0, 4);
        idle();
        // Aya 7 now plays once and then ends with no next sura, for three sources in total: aya 7,
        // sura 2 aya 1, and aya 7 again.
        elapse(1100);
        assertEquals(3, played.size());
        Intent last = updates.get(updates.size() - 1);
        // The last broadcast reports STOPPED at aya 7, and the service has called stopSelf.
        assertEquals(MediaPlayerService.STOPPED, last.getIntExtra("status", -1));
        assertEquals(7, last.getIntExtra("ayah", -1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theStreamingScreenPlaysWholeSurasWithTheirProgress() {
        // Whole-sura files last 4000 ms here; the progress reading and the timing of the second
        // sura below depend on this length.
        duration = 4000;
        QuranStreamingActivity streaming = Robolectric.buildActivity(QuranStreamingActivity.class,
                new Intent(app, QuranStreamingActivity.class).putExtra("sura_index", 0)).setup().get();
        idle();
        shadowOf(app).clearStartedServices();
        streaming.findViewById(R.id.play_sura).performClick();
        ServiceController<MediaPlayerService> service = startedService();
        // Streaming plays one file per sura, named by a three-digit sura number under a separate
        // path.
        assertEquals(DataSource.toDataSource("https://media.example/quran/streaming/alafasy/001.mp3"), played.get(0));
        assertEquals(View.VISIBLE, streaming.findViewById(R.id.pause_sura).getVisibility());
        elapse(1500);
        assertEquals(25, ((ProgressBar) streaming.findViewById(R.id.quran_streaming_progress_bar)).getProgress());

        // a repeat chosen while playing reaches the service: the sura plays twice
        streaming.findViewById(R.id.quran_streaming_repeat).performClick();
        // After one click, the repeat button shows the chosen count, 1.
        assertEquals("1", ((TextView) streaming.findViewById(R.id.quran_streaming_repeat)).getText().toString());
        // Hands the request made by the repeat click to the running service, as Android would.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // With one repeat the sura replays without opening a new source, so only one source is
        // logged at 4500 ms; by 8500 ms both plays are over and sura 2's file is opened and named.
        elapse(3000);
        assertEquals(1, played.size());
        elapse(4000);
        assertEquals(DataSource.toDataSource("https://media.example/quran/streaming/alafasy/002.mp3"), played.get(1));
        assertEquals("Al-Baqarah", ((TextView) streaming.findViewById(R.id.suraName)).getText().toString());
    }

    @Test
    public void aPaidRecitatorStaysLockedUntilASubscription() throws Exception {
        QuranReadingListeningActivity reader = Robolectric.buildActivity(QuranReadingListeningActivity.class,
                new Intent(app, QuranReadingListeningActivity.class).putExtra("sura_index", 1)).setup().get();
        reader.findViewById(R.id.recitatorButton).performClick();
        QuranRecitatorActivity recitators = next(reader);
        RecyclerView list = recitators.findViewById(R.id.quran_recitator_list);
        // Row 2 is a paid recitator, and its download icon shows the lock drawable.
        View paid = row(list, 2);
        assertEquals(R.drawable.ic_lock, shadowOf(((android.widget.ImageView) paid.findViewById(R.id.quran_recittaor_download)).getDrawable()).getCreatedFromResId());

        // Without a subscription, both the row and its download icon open ParticipateActivity, and
        // the selected recitator stays 0.
        paid.performClick();
        Intent participate = shadowOf(recitators).getNextStartedActivity();
        assertEquals(ParticipateActivity.class.getName(), participate.getComponent().getClassName());
        assertEquals(0, settings.getSelectedRecitator());
        paid.findViewById(R.id.quran_recittaor_download).performClick();
        assertEquals(ParticipateActivity.class.getName(), shadowOf(recitators).getNextStartedActivity().getComponent().getClassName());

        // a free one is chosen and the reader reopens on the same sura with it
        row(list, 1).performClick();
        // Free row 1 is stored as the selection, and the reader restarts on the same sura with
        // that recitator.
        QuranReadingListeningActivity reopened = next(recitators);
        assertEquals(1, settings.getSelectedRecitator());
        assertEquals("Abdul Basit Abdul Samad", ((TextView) reopened.findViewById(R.id.recitor_name)).getText().toString());
        assertEquals("Al-Baqarah (البقرة)", ((TextView) reopened.findViewById(R.id.quran_toolbar_title)).getText().toString());

        // a subscriber opens the paid one
        TestBilling.subscribe("sub_monthly");
        // This screen is built only after the subscription, so the paid row opens the reader and
        // becomes the selection.
        Activity again = Robolectric.buildActivity(QuranRecitatorActivity.class, new Intent(app, QuranRecitatorActivity.class)
                .putExtra("sura_index", 2)).setup().get();
        row(again.findViewById(R.id.quran_recitator_list), 2).performClick();
        assertEquals(QuranReadingListeningActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, settings.getSelectedRecitator());
    }

    @Test
    public void downloadingARecitationSavesEveryAyaAndTheReaderThenPlaysThemFromTheDevice() throws Exception {
        Activity recitators = Robolectric.buildActivity(QuranRecitatorActivity.class, new Intent(app, QuranRecitatorActivity.class)
                .putExtra("sura_index", 1)).setup().get();
        // with no network, the downloads of two recitators fail
        StubServer.stop();
        // Each attempt waits in real time, idling the main looper every 20 ms, until the latest
        // dialog closes, and gives up after 500 rounds, about 10 s.
        for (int position : new int[]{0, 1}) {
            row(recitators.findViewById(R.id.quran_recitator_list), position).findViewById(R.id.quran_recittaor_download).performClick();
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                Thread.sleep(20);
                idle();
            }
        }
        StubServer.start();
        // With the server back, the download for recitator 0 ends by starting the reader; the wait
        // allows up to 1500 rounds of 20 ms, about 30 s.
        row(recitators.findViewById(R.id.quran_recitator_list), 0).findViewById(R.id.quran_recittaor_download).performClick();
        for (int i = 0; i < 1500 && shadowOf(recitators).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // The files checked are the last aya of sura 2 (286) and the last aya of sura 114 (6),
        // both in the recitator's local folder.
        String folder = ApplicationUtils.getLocalUri(app, ApplicationUtils.getRecitatorList(app, false).get(0));
        assertTrue(new File(folder, "002286.mp3").isFile());
        assertTrue(new File(folder, "114006.mp3").isFile());

        // the finished download opens the reader, which plays the sura from the saved files
        QuranReadingListeningActivity reader = next(recitators);
        shadowOf(app).clearStartedServices();
        reader.findViewById(R.id.sura_play_button).performClick();
        startedService();
        // With the files on the device, the service opens the local path rather than the URL.
        assertEquals(DataSource.toDataSource(folder + "/001001.mp3"), played.get(0));
    }
}
