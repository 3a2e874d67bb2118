/*
 * Connects a MediaBrowserCompat to MediaService in onStart and disconnects in onStop. Once
 * connected, it builds a MediaControllerCompat, attaches it to the activity and registers a
 * callback. Every playback state, both the first one read on connection and each later change, is
 * stored in mState and sent to the three listener lists in turn. A listener added later gets the
 * stored state at once, so a view bound after connection still starts out right. The lists are
 * emptied only by their removeAll methods, which FavoritesActivity calls in onStop.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.media.MediaService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the dua screens that play: connects to MediaService, sets the activity's media
 * controller and hands every playback state to three lists of listeners: the play/pause button of
 * the dua being played, the repeat and speed buttons of every shown dua (shared), and the repeat or
 * speed button last clicked.
 */
public class MediaBaseActivity extends BaseActivity {

    /**
     * Initial capacity of one, room for the button of the dua being played.
     */
    private final List<OnPlaybackStateListener> mListeners = new ArrayList<>(1);
    private final List<OnPlaybackStateListener> mSharedListeners = new ArrayList<>();
    private final List<OnPlaybackStateListener> mClickListeners = new ArrayList<>(1);
    private MediaControllerCallback mMediaControllerCallback;
    private MediaBrowserCompat mediaBrowser;
    /**
     * Last state received, null until the first connection; it keeps its value after a disconnect.
     */
    public PlaybackStateCompat mState;

    public void addPlaybackStateListener(OnPlaybackStateListener listener) {
        add(mListeners, listener);
    }

    public void removeAllPaybackStateListeners() {
        mListeners.clear();
    }

    public void addSharedPlaybackStateListener(OnPlaybackStateListener listener) {
        add(mSharedListeners, listener);
    }

    public void removeAllSharedPlaybackStateListener() {
        mSharedListeners.clear();
    }

    public void addClickListener(OnPlaybackStateListener listener) {
        add(mClickListeners, listener);
    }

    public void removeAllClickListener() {
        mClickListeners.clear();
    }

    /**
     * A button bound again is not added twice. A late listener gets the last state at once.
     */
    private void add(List<OnPlaybackStateListener> listeners, OnPlaybackStateListener listener) {
        // contains uses equals, which for views is identity, so a button bound again stays a
        // single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Before the first connection there is nothing to replay, so the listener waits for the
        // first state.
        if (mState != null) {
            listener.onPlaybackStateChanged(mState);
        }
    }

    private void setPlaybackState(PlaybackStateCompat state) {
        mState = state;
        // A null state is still stored, which means later listeners get nothing replayed, while
        // the current ones keep their last display.
        if (state == null) {
            return;
        }
        // The loop runs over a copy, so a listener that adds another during its callback does not
        // disturb it. The order is play/pause, then shared, then last clicked, and a listener in
        // two lists is called twice.
        List<OnPlaybackStateListener> listeners = new ArrayList<>(mListeners);
        listeners.addAll(mSharedListeners);
        listeners.addAll(mClickListeners);
        for (OnPlaybackStateListener listener : listeners) {
            listener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity; the connection itself is made in onStart.
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MediaService.class),
                new ConnectionCallback(), null);
        mMediaControllerCallback = new MediaControllerCallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips connecting again when the browser is already connected.
        if (!mediaBrowser.isConnected()) {
            mediaBrowser.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // No controller is set when its creation failed or the connection was suspended, hence the
        // null check before unregistering.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(mMediaControllerCallback);
        }
        mediaBrowser.disconnect();
    }

    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
            MediaControllerCompat mediaController;
            try {
                mediaController = new MediaControllerCompat(MediaBaseActivity.this, token);
            } catch (RemoteException e) {
                return;
            }
            MediaControllerCompat.setMediaController(MediaBaseActivity.this, mediaController);
            mediaController.registerCallback(mMediaControllerCallback);
            // The callback reports only changes, so the current state is pushed here by hand.
            setPlaybackState(mediaController.getPlaybackState());
        }

        @Override
        public void onConnectionSuspended() {
            // Clearing the controller makes the null check in onStop skip unregistering.
            MediaControllerCompat.setMediaController(MediaBaseActivity.this, null);
        }
    }

    private final class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            setPlaybackState(state);
        }
    }

    public interface OnPlaybackStateListener {
        void onPlaybackStateChanged(PlaybackStateCompat state);
    }
}
