package com.lansalio.bilalmuezzinapp.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.lansalio.bilalmuezzinapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's player, a media browser service. This holds the duas part of it: a dua is played from
 * its URI (playFromUri, extras duas_item_id, duas_sub_category_title, duas_sub_category_artist),
 * with play, pause, stop and the custom actions ACTION_DUAS_REPEAT_MODE (custom action 0, its icon
 * shows the mode) and ACTION_EXO_SPEED_MODE (custom action 1, extra
 * ACTION_EXO_SPEED_MODE_CURRENT_VALUE). Every state carries the played item's extras.
 */
public class MediaService extends MediaBrowserServiceCompat {

    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.5f, 0.75f};

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    private int mState = PlaybackStateCompat.STATE_NONE;
    private Bundle mItemExtras = new Bundle();
    private boolean mRepeat;
    private int mSpeedIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, "MediaService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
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
        result.sendResult(new ArrayList<>());
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[mSpeedIndex]));
        }
    }

    private void setState(int state) {
        mState = state;
        Bundle speed = new Bundle();
        speed.putFloat("ACTION_EXO_SPEED_MODE_CURRENT_VALUE", SPEEDS[mSpeedIndex]);
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_URI)
                .setState(state, mPlayer != null && state != PlaybackStateCompat.STATE_BUFFERING
                        ? mPlayer.getCurrentPosition() : 0, SPEEDS[mSpeedIndex])
                .addCustomAction(new PlaybackStateCompat.CustomAction.Builder("ACTION_DUAS_REPEAT_MODE",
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
            releasePlayer();
            mItemExtras = extras != null ? extras : new Bundle();
            mSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mItemExtras.getString("duas_item_id"))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mItemExtras.getString("duas_sub_category_title"))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mItemExtras.getString("duas_sub_category_artist"))
                    .build());
            mSession.setActive(true);
            mPlayer = new MediaPlayer();
            mPlayer.setLooping(mRepeat);
            mPlayer.setOnPreparedListener(player -> {
                applySpeed();
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            });
            mPlayer.setOnCompletionListener(player -> setState(PlaybackStateCompat.STATE_STOPPED));
            mPlayer.setOnErrorListener((player, what, extra) -> {
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                return true;
            });
            try {
                mPlayer.setDataSource(MediaService.this, uri);
                mPlayer.prepareAsync();
                setState(PlaybackStateCompat.STATE_BUFFERING);
            } catch (IOException e) {
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
            }
        }

        @Override
        public void onPlay() {
            if (mPlayer != null && mState == PlaybackStateCompat.STATE_PAUSED) {
                applySpeed();
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            if (mPlayer != null && mState == PlaybackStateCompat.STATE_PLAYING) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_DUAS_REPEAT_MODE".equals(action)) {
                mRepeat = !mRepeat;
                if (mPlayer != null) {
                    mPlayer.setLooping(mRepeat);
                }
            } else if ("ACTION_EXO_SPEED_MODE".equals(action)) {
                mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
                // A new speed starts a paused player, so it waits for the next start.
                if (mPlayer != null && mState == PlaybackStateCompat.STATE_PLAYING) {
                    applySpeed();
                }
            }
            setState(mState);
        }
    }
}
