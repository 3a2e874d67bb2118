/*
 * A foreground service that owns one MediaPlayer at a time and walks a request through the Quran
 * by sura and aya. onStartCommand dispatches each intent; play records the start, playCurrent
 * builds and prepares a fresh player, onPrepared starts it, and onCompletion replays the item or
 * calls moveOn, which advances or ends in stop. The fields state, request, sura, ayah, lastAyah
 * and repeatsDone carry the position between these callbacks, and every status broadcast reads
 * them.
 */
package com.lansalio.bilalmuezzinapp.utils.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.models.quran.AudioRequest;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.util.Locale;

/**
 * Plays an AudioRequest with Android's MediaPlayer: aya after aya from the request's folder
 * ("SSSAAA.mp3"), or whole suras ("SSS.mp3") for a streaming request; each aya is repeated as the
 * request says, and the next sura follows when it asks to move on. The readers drive it with the
 * ACTION_* intents and follow it through the local broadcast AUDIO_UPDATE: "status" (0 stopped,
 * 1 playing, 2 paused, 5 progress of a streamed sura with "progress_bar" in percent and
 * "duration" in ms), "sura" and "ayah" (1-based), "repeat_count" and the "request".
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusable {

    public static final String ACTION_PLAYBACK = "com.lansalio.bilalmuezzinapp.action.PLAYBACK";
    public static final String ACTION_PAUSE = "com.lansalio.bilalmuezzinapp.action.PAUSE";
    public static final String ACTION_STOP = "com.lansalio.bilalmuezzinapp.action.STOP";
    public static final String ACTION_REWIND = "com.lansalio.bilalmuezzinapp.action.REWIND";
    public static final String ACTION_SKIP = "com.lansalio.bilalmuezzinapp.action.SKIP";
    public static final String ACTION_CONNECT = "com.lansalio.bilalmuezzinapp.action.CONNECT";
    public static final String ACTION_UPDATE_REPEAT = "com.lansalio.bilalmuezzinapp.action.UPDATE_REPEAT";
    public static final String ACTION_AUTO_MOVE_TO_NEXT_SURA = "com.lansalio.bilalmuezzinapp.action.AUTO_MOVE_TO_NEXT_SURA";
    public static final String EXTRA_PLAY_INFO = "com.lansalio.bilalmuezzinapp.PLAY_INFO";
    public static final String EXTRA_IGNORE_IF_PLAYING = "com.lansalio.bilalmuezzinapp.IGNORE_IF_PLAYING";
    public static final String EXTRA_VERSE_REPEAT_COUNT = "com.lansalio.bilalmuezzinapp.VERSE_REPEAT_COUNT";
    public static final String EXTRA_AUTO_MOVE_TO_NEXT_SURA = "com.lansalio.bilalmuezzinapp.AUTO_MOVE_TO_NEXT_SURA";
    public static final String AUDIO_UPDATE = "com.lansalio.bilalmuezzinapp.audio.AudioUpdate";

    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int PROGRESS = 5;

    private static final String CHANNEL_ID = "quran_audio";
    private static final int NOTIFICATION_ID = 114;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private MediaPlayer player;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Null whenever the service is stopped; skip, rewind and the repeat and auto-move updates do
     * nothing without it.
     */
    private AudioRequest request;
    private int state = STOPPED;
    private int sura;
    private int ayah;
    /**
     * Number of the last aya to play in the current sura; moveOn stops stepping ayas once ayah
     * reaches it.
     */
    private int lastAyah;
    /**
     * How many extra times the current item has been replayed; playCurrent resets it to zero.
     */
    private int repeatsDone;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not posting itself once playback leaves PLAYING; a zero duration
            // also guards the division.
            if (state == PLAYING && player != null && player.getDuration() > 0) {
                Intent update = statusIntent(PROGRESS);
                // Integer percent, e.g. 30000 ms into a 120000 ms sura gives 30000 * 100 / 120000
                // = 25.
                update.putExtra("progress_bar", player.getCurrentPosition() * 100 / player.getDuration());
                update.putExtra("duration", player.getDuration());
                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(update);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusHelper = new AudioFocusHelper(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so the command does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAYBACK.equals(action)) {
            // Started with startForegroundService, so it goes to the foreground whatever follows.
            startForeground(NOTIFICATION_ID, buildNotification());
            AudioRequest playInfo = intent.getParcelableExtra(EXTRA_PLAY_INFO);
            if (playInfo != null) {
                play(playInfo);
            } else if (state == PAUSED) {
                resume();
            } else if (state == STOPPED) {
                stop();
            }
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_SKIP.equals(action) && request != null) {
            moveOn();
        } else if (ACTION_REWIND.equals(action) && request != null) {
            moveBack();
        } else if (ACTION_CONNECT.equals(action)) {
            broadcast(state);
        } else if (ACTION_UPDATE_REPEAT.equals(action) && request != null) {
            // A missing extra means 0, so each aya plays once with no repeat.
            request.setVerseRepeatCount(intent.getIntExtra(EXTRA_VERSE_REPEAT_COUNT, 0));
        } else if (ACTION_AUTO_MOVE_TO_NEXT_SURA.equals(action) && request != null) {
            request.setAutoMoveToNextSura(intent.getBooleanExtra(EXTRA_AUTO_MOVE_TO_NEXT_SURA, true));
        }
        // The system does not restart the service after killing it unless intents are pending.
        return START_NOT_STICKY;
    }

    private void play(AudioRequest audioRequest) {
        request = audioRequest;
        sura = audioRequest.getStart().getSura();
        ayah = audioRequest.getStart().getAyah();
        // The request's aya count is taken as the last aya to play in the start sura; later suras
        // use their full length.
        lastAyah = audioRequest.getAyaCount();
        audioFocusHelper.requestFocus();
        playCurrent();
    }

    /**
     * Plays the current aya (or sura when streaming) from its start.
     */
    private void playCurrent() {
        repeatsDone = 0;
        // The previous player and its progress loop are released before a new one is made, so only
        // one plays.
        releasePlayer();
        // Names are zero-padded to three digits, e.g. sura 2 aya 255 gives 002255.mp3, or 002.mp3
        // when streaming.
        String file = request.isStreaming()
                ? String.format(Locale.US, "%03d.mp3", sura)
                : String.format(Locale.US, "%03d%03d.mp3", sura, ayah);
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            // The file name is appended straight to the request's url, so that url needs its
            // trailing separator.
            player.setDataSource(request.getUrl() + file);
            // Preparation runs in the background and onPrepared starts playback; a later failure
            // arrives at onError.
            player.prepareAsync();
        } catch (Exception e) {
            // A file that can't be had ends the playback.
            e.printStackTrace();
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        state = PLAYING;
        broadcast(PLAYING);
        if (request.isStreaming()) {
            // Removing the pending run first keeps a single progress loop when a player is
            // prepared again.
            handler.removeCallbacks(progressUpdate);
            handler.post(progressUpdate);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        int repeatCount = request.getVerseRepeatCount();
        // A negative count repeats forever; otherwise, e.g. a count of 2 plays the item three
        // times before moving on.
        if (repeatCount < 0 || repeatsDone < repeatCount) {
            repeatsDone++;
            // Replaying from the start reuses the prepared player, so no new preparation or
            // PLAYING broadcast happens.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } else {
            moveOn();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        stop();
        return true;
    }

    /**
     * The next aya, then the next sura when the request moves on; else the end.
     */
    private void moveOn() {
        // A streamed file holds the whole sura, so streaming never steps by aya.
        if (!request.isStreaming() && ayah < lastAyah) {
            ayah++;
        } else if (request.isAutoMoveToNextSura() && sura < QuranUtils.SURA_NUM_AYAHS.length) {
            sura++;
            ayah = 1;
            lastAyah = QuranUtils.SURA_NUM_AYAHS[sura - 1];
        } else {
            stop();
            return;
        }
        playCurrent();
    }

    /**
     * The previous aya, or the previous sura when streaming; the first one starts again.
     */
    private void moveBack() {
        // Streaming steps back a sura, otherwise one aya; at sura 1 or aya 1 the same item replays
        // from its start.
        if (request.isStreaming() && sura > 1) {
            sura--;
            lastAyah = QuranUtils.SURA_NUM_AYAHS[sura - 1];
        } else if (!request.isStreaming() && ayah > 1) {
            ayah--;
        }
        playCurrent();
    }

    private void pause() {
        // Only a playing player pauses; in any other state the call changes nothing and sends no
        // update.
        if (state == PLAYING) {
            player.pause();
            state = PAUSED;
            broadcast(PAUSED);
        }
    }

    private void resume() {
        player.start();
        state = PLAYING;
        broadcast(PLAYING);
        if (request.isStreaming()) {
            // The progress loop ended when state left PLAYING, so a streamed sura needs it posted
            // again.
            handler.post(progressUpdate);
        }
    }

    private void stop() {
        releasePlayer();
        audioFocusHelper.abandonFocus();
        state = STOPPED;
        Intent update = statusIntent(STOPPED);
        // The ending request travels with the STOPPED update before it is cleared, so receivers
        // know what finished.
        update.putExtra(EXTRA_PLAY_INFO, request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(update);
        request = null;
        stopForeground(true);
        stopSelf();
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdate);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void broadcast(int status) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent(status));
    }

    private Intent statusIntent(int status) {
        Intent update = new Intent(AUDIO_UPDATE);
        update.putExtra("status", status);
        update.putExtra("sura", sura);
        update.putExtra("ayah", ayah);
        update.putExtra("repeat_count", request == null ? 0 : request.getVerseRepeatCount());
        update.putExtra("request", request);
        return update;
    }

    private android.app.Notification buildNotification() {
        // Notification channels exist only from API 26, so older devices build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.quran_audio_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(getString(R.string.quran_audio_channel_name))
                .build();
    }

    @Override
    public void onGainedAudioFocus() {
        if (player != null) {
            player.setVolume(1f, 1f);
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck && player != null) {
            // Ducks to a fifth of full volume instead of pausing.
            player.setVolume(0.2f, 0.2f);
        } else {
            pause();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
