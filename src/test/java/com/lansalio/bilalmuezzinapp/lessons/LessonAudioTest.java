package com.lansalio.bilalmuezzinapp.lessons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.AidActivity;
import com.lansalio.bilalmuezzinapp.activities.ShahadaActivity;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The audio lessons fetch their clips from the stand-in server, then play them. The device's media
 * player is Robolectric's: it reports which sources it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonAudioTest {

    private static final byte[] PLACEHOLDER_MP3 = read("stubs/stubserver-data/files/placeholder.mp3");
    private final List<DataSource> played = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PrayerTestSupport.freshSettings();
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void shahadaIsDownloadedThenPlays() throws Exception {
        ActivityController<ShahadaActivity> controller = Robolectric.buildActivity(ShahadaActivity.class).setup();
        FloatingActionButton player = controller.get().findViewById(R.id.shahada_player);
        player.performClick();
        File local = new File(context.getExternalFilesDir(null), "audio/shahada/arabic_shahada.mp3");
        assertTrue(played.isEmpty());

        // leaving the screen while it downloads and coming back still plays it once saved
        controller.pause().stop().restart().start().resume();
        systemDownloadService();
        assertArrayEquals(PLACEHOLDER_MP3, Files.readAllBytes(local.toPath()));
        assertEquals(DataSource.toDataSource(local.getPath()), last());
        assertEquals(R.drawable.ic_stop, shadowOf(player.getDrawable()).getCreatedFromResId());

        // a tap stops; the next one plays the saved file without downloading it again
        player.performClick();
        assertEquals(R.drawable.ic_play_arrow, shadowOf(player.getDrawable()).getCreatedFromResId());
        played.clear();
        player.performClick();
        assertEquals(DataSource.toDataSource(local.getPath()), last());
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void eachAidClipIsDownloadedThenPlaysItself() throws Exception {
        AidActivity aid = Robolectric.buildActivity(AidActivity.class).setup().get();
        String folder = ApplicationUtils.getAidAudioUri(context);

        aid.findViewById(R.id.aid_audio_1).performClick();
        File douas = new File(folder, "douas_aid_el_fitr.mp3");
        waitFor(douas);
        assertArrayEquals(PLACEHOLDER_MP3, Files.readAllBytes(douas.toPath()));
        assertEquals(DataSource.toDataSource(context, Uri.parse(douas.getPath())), last());

        // once the clip has ended, the other card downloads and plays its own clip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        aid.findViewById(R.id.aid_audio_2).performClick();
        File takbir = new File(folder, "takbir_aid_el_fitr.mp3");
        waitFor(takbir);
        assertEquals(DataSource.toDataSource(context, Uri.parse(takbir.getPath())), last());

        // after a clip has ended, a tap plays the saved clip again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        played.clear();
        aid.findViewById(R.id.aid_audio_2).performClick();
        assertEquals(DataSource.toDataSource(context, Uri.parse(takbir.getPath())), last());
    }

    /** The source the media player was given last. */
    private DataSource last() {
        return played.get(played.size() - 1);
    }

    private DownloadManager downloads() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * What Android's download service does with the requests enqueued in its DownloadManager:
     * fetches each one to its destination, then broadcasts ACTION_DOWNLOAD_COMPLETE.
     */
    private void systemDownloadService() throws Exception {
        ShadowDownloadManager service = shadowOf(downloads());
        for (long id = 0; id <= service.getRequestCount(); id++) {
            DownloadManager.Request request = service.getRequest(id);
            if (request == null) {
                continue;
            }
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                File destination = new File(shadowOf(request).getDestination().getPath());
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's downloader has saved the file and played it. */
    private void waitFor(File file) throws InterruptedException {
        played.clear();
        for (int i = 0; i < 200 && played.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(file.exists());
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
