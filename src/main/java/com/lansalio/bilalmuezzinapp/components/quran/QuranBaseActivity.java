/*
 * Connects the activity to MediaService through a MediaBrowserCompat and passes the session's
 * playback state and metadata on to registered listeners. onCreate builds the browser, and
 * onResume either connects it or, if it is still connected, re-reads the state from the stored
 * controller. Once connected, ConnectionCallback creates the MediaControllerCompat, stores it on
 * the activity, registers MediaControllerCallback and pushes the initial state and metadata. Later
 * session changes arrive through MediaControllerCallback, which caches them in mState and
 * mMetadata before notifying listeners. onStop unregisters the callback and disconnects.
 */
package com.lansalio.bilalmuezzinapp.components.quran;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.media.MediaService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the Quran Media controller
 */

public class QuranBaseActivity extends BaseActivity {
    /**
     * Listeners told of each playback state change. ArrayList accepts duplicates, so a listener
     * added twice is notified twice.
     */
    private final List<OnPlaybackStateListener> mListeners = new ArrayList<>(1);
    private final List<OnMetadataListener> mMetaDataListeners = new ArrayList<>(1);
    MediaControllerCallback mMediaControllerCallback;
    /**
     * Last playback state seen from the session, replayed to listeners added later. It is null
     * until the first connection or callback.
     */
    public PlaybackStateCompat mState;
    /**
     * Last metadata seen from the session, replayed by addMediaMetadataListener. The callback can
     * set it to null.
     */
    public MediaMetadataCompat mMetadata;
    private MediaBrowserCompat mediaBrowser;

    /**
     * If a state is already cached, it is delivered at once, so a listener added after connection
     * does not wait for the next change.
     */
    public void addPlaybackStateListener(OnPlaybackStateListener listener) {
        mListeners.add(listener);
        if (mState != null)
            listener.onPlaybackStateChanged(mState);
    }

    public void removePlaybackStateListener(OnPlaybackStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Forwards the state to every listener, including null, since this method does no null check.
     */
    private void setPaybackState(PlaybackStateCompat state) {
        for (OnPlaybackStateListener listener : mListeners) {
            listener.onPlaybackStateChanged(state);
        }
    }

    public void addMediaMetadataListener(OnMetadataListener listener) {
        mMetaDataListeners.add(listener);
        if (mMetadata != null)
            listener.onMetadataChanged(mMetadata);
    }

    public void removeMediaMetadataListener(OnMetadataListener listener) {
        mMetaDataListeners.remove(listener);
    }

    /**
     * Null metadata stops here, so listeners never receive null through this method.
     */
    private void setMediaMetadata(MediaMetadataCompat metadata) {
        if (metadata == null)
            return;
        for (OnMetadataListener listener : mMetaDataListeners) {
            listener.onMetadataChanged(metadata);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent to the service as the root hints of the connection request.
        Bundle args = new Bundle();
        args.putString("media_browser_client", "quran_media_browser_client");
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MediaService.class),
                new ConnectionCallback(), args);
        // One instance is created up front, so onConnected registers and onStop unregisters the
        // same callback object.
        mMediaControllerCallback = new MediaControllerCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the browser is still connected, for example after onPause without onStop, the current
        // state is re-read and pushed. Otherwise connect() is called and onConnected delivers the
        // state.
        if (mediaBrowser.isConnected()) {
            if (MediaControllerCompat.getMediaController(this) != null) {
                mState = MediaControllerCompat.getMediaController(this).getPlaybackState();
                setPaybackState(mState);
            }
        } else {
            if (!mediaBrowser.isConnected()) {
                mediaBrowser.connect();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister before disconnecting. Because onStop disconnects, also while still
        // connecting, the next onResume reconnects.
        if (mediaBrowser.isConnected()) {
            if (MediaControllerCompat.getMediaController(this) != null) {
                MediaControllerCompat.getMediaController(this).unregisterCallback(mMediaControllerCallback);
            }
        }
        mediaBrowser.disconnect();
    }

    public void stopPlayer() {
        MediaControllerCompat.getMediaController(this).getTransportControls().stop();
    }

    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The session token exists only after connection, which is why the controller is built
            // here rather than in onCreate.
            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
            try {
                MediaControllerCompat mediaController = new MediaControllerCompat(QuranBaseActivity.this, token);
                // Storing the controller on the activity is what lets
                // MediaControllerCompat.getMediaController(this) find it elsewhere.
                MediaControllerCompat.setMediaController(QuranBaseActivity.this, mediaController);
                mediaController.registerCallback(mMediaControllerCallback);
                mState = mediaController.getPlaybackState();
                mMetadata = mediaController.getMetadata();
                setPaybackState(mState);
                setMediaMetadata(mMetadata);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onConnectionSuspended() {
            // Clears the stored controller, so later lookups return null; onResume and onStop
            // check for that.
            MediaControllerCompat.setMediaController(QuranBaseActivity.this, null);
        }

        @Override
        public void onConnectionFailed() {
        }
    }

    private final class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // The state is cached before notifying, so a listener added afterwards is replayed the
            // same value.
            mState = state;
            setPaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            setMediaMetadata(metadata);
        }
    }

    public interface OnPlaybackStateListener {
        void onPlaybackStateChanged(PlaybackStateCompat state);
    }

    public interface OnMetadataListener {
        void onMetadataChanged(MediaMetadataCompat metadata);
    }
}
