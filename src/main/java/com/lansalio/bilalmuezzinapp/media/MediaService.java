/*
 * Runs one MediaPlayer at a time behind a media session, whose callback turns each request into a
 * new player or into a change to the current one. Duas and Quran items share that player.
 * onPlayFromUri clears mQuranMediaId and playQuran sets it; that field decides the repeat action's
 * name, whether skipping works and whether a finished verse moves on. Every state change goes
 * through setState, which republishes the actions, position, speed, repeat icon and the current
 * item's extras. Repeat and speed live in fields and are applied to each new player, so they carry
 * over from one item to the next.
 */
package com.lansalio.bilalmuezzinapp.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.media.util.MediaIDHelper;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's player, a media browser service. This holds the duas part of it: a dua is played from
 * its URI (playFromUri, extras duas_item_id, duas_sub_category_title, duas_sub_category_artist),
 * with play, pause, stop and the custom actions ACTION_DUAS_REPEAT_MODE (custom action 0, its icon
 * shows the mode) and ACTION_EXO_SPEED_MODE (custom action 1, extra
 * ACTION_EXO_SPEED_MODE_CURRENT_VALUE). Every state carries the played item's extras.
 * <p>
 * The Quran part: the browse ids "/verses" (verse by verse) and "/streaming" (whole suras) list the
 * 114 suras; playFromMediaId (extras base_url, recitator_name) plays "duo_category/SURA|VERSE"
 * from base_url + "SSSVVV.mp3", then the next verses of the sura, or "streaming_category/SURA" from
 * base_url + "SSS.mp3". Skipping moves a verse or a sura; custom action 0 is then
 * ACTION_QURAN_REPEAT_MODE (repeats the verse or the sura). The metadata title is the sura's name,
 * its artist the recitator.
 */
public class MediaService extends MediaBrowserServiceCompat {

    /**
     * The speed action steps through this array in order. From the default index 0 the speeds go
     * 1, 1.25, 1.5, 2, 0.5, 0.75 and then back to 1.
     */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.5f, 0.75f};

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    /**
     * Mirrors the last state published; onPlay and onPause read it to decide whether the player
     * may be resumed or paused.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;
    /**
     * Sent as the extras of every published state. It is replaced by the incoming bundle for a dua
     * and by an empty one for a Quran item, so a dua's extras never outlast it.
     */
    private Bundle mItemExtras = new Bundle();
    /**
     * Toggled by the repeat action and given to each new player as its looping flag, so repeat
     * stays on across items until it is toggled off.
     */
    private boolean mRepeat;
    private int mSpeedIndex;
    // The Quran item playing (null for a dua) and the recitation it is played from.
    private String mQuranMediaId;
    /**
     * Taken from the extras of playFromMediaId and reused when skipping or when a verse moves on,
     * because those calls carry no extras.
     */
    private String mBaseUrl;
    private String mRecitatorName;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, "MediaService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
        // Publishes a first state so that connected controllers see the supported and custom
        // actions before anything plays.
        setState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("/", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Only the two Quran parents have children. The root and any other id get an empty list,
        // so duas are never browsed here.
        if ("/verses".equals(parentId) || "/streaming".equals(parentId)) {
            String[] meanings = getResources().getStringArray(R.array.sura_names_translation);
            for (Sura sura : QuranUtils.getInstance(this).getAllSuras()) {
                // Verse ids start at verse 1 of the sura, e.g. sura 2 gives "duo_category/2|1",
                // while streaming ids name only the sura, e.g. "streaming_category/2".
                String mediaId = "/verses".equals(parentId) ? "duo_category/" + sura.getSuraId() + "|1"
                        : "streaming_category/" + sura.getSuraId();
                items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                        .setMediaId(mediaId)
                        .setTitle(sura.getNameTransliteration())
                        .setDescription(meanings[sura.getSuraId() - 1] + " "
                                + getString(R.string.sura_ayas_number, sura.getAyaCount()))
                        .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    /**
     * Plays a Quran media id: a verse of the verse-by-verse player or a whole sura.
     */
    private void playQuran(String mediaId) {
        int sura = Integer.parseInt(MediaIDHelper.extractSuraIDFromMediaID(mediaId));
        // A '|' marks a verse id. For example, "duo_category/2|255" plays "002255.mp3" and
        // "streaming_category/36" plays "036.mp3".
        boolean verse = mediaId.indexOf('|') >= 0;
        String file = verse ? String.format(Locale.US, "%03d%03d.mp3", sura,
                Integer.parseInt(MediaIDHelper.extractVersesIDFromMediaID(mediaId)))
                : String.format(Locale.US, "%03d.mp3", sura);
        mQuranMediaId = mediaId;
        // A Quran item carries no extras, so the previous dua's bundle is dropped before any new
        // state is published.
        mItemExtras = new Bundle();
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                        QuranUtils.getInstance(this).getAllSuras().get(sura - 1).getNameTransliteration())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mRecitatorName)
                .build());
        // The file name is appended to base_url with nothing added between them.
        play(Uri.parse(mBaseUrl + file));
    }

    /**
     * The media id next to the one playing: the next or previous verse of the sura, or the next
     * or previous sura; null past either end.
     */
    private String nextQuranMediaId(int step) {
        // mQuranMediaId must be set here; every caller checks it first.
        int sura = Integer.parseInt(MediaIDHelper.extractSuraIDFromMediaID(mQuranMediaId));
        if (mQuranMediaId.indexOf('|') < 0) {
            int next = sura + step;
            // A sura id steps across the whole Quran. For example, "streaming_category/114" with
            // step 1 gives 115, which is past the end, so the result is null.
            return next >= 1 && next <= QuranUtils.SURA_NUM_AYAHS.length ? "streaming_category/" + next : null;
        }
        int next = Integer.parseInt(MediaIDHelper.extractVersesIDFromMediaID(mQuranMediaId)) + step;
        // A verse id stays within its sura. "duo_category/3|1" with step -1 gives verse 0 and so
        // null, and the last verse with step 1 also gives null, so skipping never crosses into
        // another sura.
        return next >= 1 && next <= QuranUtils.SURA_NUM_AYAHS[sura - 1] ? "duo_category/" + sura + "|" + next : null;
    }

    private void play(Uri uri) {
        // Drops any current player first, so only one MediaPlayer exists and the old one's
        // callbacks cannot act on the new item.
        releasePlayer();
        mSession.setActive(true);
        mPlayer = new MediaPlayer();
        // Looping is set before preparing, so a repeat chosen earlier applies at once. A looping
        // MediaPlayer does not report completion, so the completion listener below only runs when
        // repeat is off.
        mPlayer.setLooping(mRepeat);
        mPlayer.setOnPreparedListener(player -> {
            // The chosen speed is applied to each new player as soon as it is prepared, so it
            // carries over to the next item.
            applySpeed();
            player.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        });
        mPlayer.setOnCompletionListener(player -> {
            // A verse goes on to the next one; a dua, a sura or the last verse stops.
            String next = mQuranMediaId != null && mQuranMediaId.indexOf('|') >= 0 ? nextQuranMediaId(1) : null;
            if (next != null) {
                playQuran(next);
            } else {
                setState(PlaybackStateCompat.STATE_STOPPED);
            }
        });
        mPlayer.setOnErrorListener((player, what, extra) -> {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and move on to the next verse.
            return true;
        });
        try {
            mPlayer.setDataSource(MediaService.this, uri);
            // Preparation runs in the background, and the state stays BUFFERING until the prepared
            // listener starts playback.
            mPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException e) {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so that every later mPlayer check sees that nothing is loaded.
            mPlayer = null;
        }
    }

    private void applySpeed() {
        // PlaybackParams exist only from API 23. On older devices the speed action still cycles
        // and is reported, but playback stays at the normal rate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[mSpeedIndex]));
        }
    }

    private void setState(int state) {
        mState = state;
        Bundle speed = new Bundle();
        speed.putFloat("ACTION_EXO_SPEED_MODE_CURRENT_VALUE", SPEEDS[mSpeedIndex]);
        // Rebuilds the whole state each time. The position comes from the player only when one
        // exists and is not buffering, otherwise it is 0. The reported speed and the speed
        // action's extra both come from SPEEDS[mSpeedIndex]. The repeat action takes its Quran or
        // dua name from mQuranMediaId and its icon from mRepeat.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_URI
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, mPlayer != null && state != PlaybackStateCompat.STATE_BUFFERING
                        ? mPlayer.getCurrentPosition() : 0, SPEEDS[mSpeedIndex])
                .addCustomAction(new PlaybackStateCompat.CustomAction.Builder(
                        mQuranMediaId != null ? "ACTION_QURAN_REPEAT_MODE" : "ACTION_DUAS_REPEAT_MODE",
                        getString(R.string.duas_repeat),
                        mRepeat ? R.drawable.ic_repeat_on_24dp : R.drawable.ic_repeat_off_24dp).build())
                .addCustomAction(new PlaybackStateCompat.CustomAction.Builder("ACTION_EXO_SPEED_MODE",
                        getString(R.string.duas_speed), android.R.drawable.ic_media_ff)
                        .setExtras(speed).build())
                .setExtras(mItemExtras)
                .build());
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            // Clearing the Quran id marks this item as a dua: when it finishes it stops, skipping
            // does nothing, and the repeat action takes the dua name.
            mQuranMediaId = null;
            // A null bundle is replaced, so the metadata reads below and every later state always
            // have a bundle.
            mItemExtras = extras != null ? extras : new Bundle();
            mSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mItemExtras.getString("duas_item_id"))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mItemExtras.getString("duas_sub_category_title"))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mItemExtras.getString("duas_sub_category_artist"))
                    .build());
            play(uri);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Extras are read without a null check, so they must be present. base_url and
            // recitator_name are kept for the verses and suras played after this one.
            mBaseUrl = extras.getString("base_url");
            mRecitatorName = extras.getString("recitator_name");
            playQuran(mediaId);
        }

        @Override
        public void onSkipToNext() {
            // For a dua, or past the first or last item, skipping does nothing and the current
            // playback continues.
            String next = mQuranMediaId != null ? nextQuranMediaId(1) : null;
            if (next != null) {
                playQuran(next);
            }
        }

        @Override
        public void onSkipToPrevious() {
            String previous = mQuranMediaId != null ? nextQuranMediaId(-1) : null;
            if (previous != null) {
                playQuran(previous);
            }
        }

        @Override
        public void onPlay() {
            // Resumes only a paused player. After a stop or an error mPlayer is null, so the
            // client has to start a new item.
            if (mPlayer != null && mState == PlaybackStateCompat.STATE_PAUSED) {
                // The speed is applied again because the speed action leaves a paused player
                // untouched.
                applySpeed();
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            // Pausing is accepted only from the playing state; a buffering player keeps preparing
            // and starts when it is ready.
            if (mPlayer != null && mState == PlaybackStateCompat.STATE_PLAYING) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // The player is released rather than stopped, so onPlay cannot resume after this.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_DUAS_REPEAT_MODE".equals(action) || "ACTION_QURAN_REPEAT_MODE".equals(action)) {
                // One toggle serves both action names, so duas and Quran items share the repeat
                // state.
                mRepeat = !mRepeat;
                if (mPlayer != null) {
                    mPlayer.setLooping(mRepeat);
                }
            } else if ("ACTION_EXO_SPEED_MODE".equals(action)) {
                // Wraps after the last entry, e.g. index 5 (0.75) becomes index 0 (1).
                mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
                // A new speed starts a paused player, so it waits for the next start.
                if (mPlayer != null && mState == PlaybackStateCompat.STATE_PLAYING) {
                    applySpeed();
                }
            }
            // Republishes the unchanged state so controllers get the new repeat icon and speed
            // value.
            setState(mState);
        }
    }
}
