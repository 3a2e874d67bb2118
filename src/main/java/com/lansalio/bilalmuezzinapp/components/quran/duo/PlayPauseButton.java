/*
 * An image button that mirrors the media session's playback state and toggles playback when
 * clicked. Each onPlaybackStateChanged call stores the state and shows a pause icon while playing
 * or buffering, and a play icon otherwise. onClick uses the stored state to pause, resume, or
 * start mediaId with the selected duo recitator's URL and name as extras. setActivity and
 * setMediaId must be called before a click, because the transport controls are looked up on that
 * activity's media controller.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import java.util.List;

public class PlayPauseButton extends AppCompatImageButton
        implements QuranBaseActivity.OnPlaybackStateListener, View.OnClickListener {

    private String mediaId;
    private QuranBaseActivity mActivity;
    /**
     * Holds the last state received; it is null until the first callback arrives.
     */
    private PlaybackStateCompat mState;

    public PlayPauseButton(Context context) {
        super(context);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        mState = state;
        // Only PLAYING and BUFFERING show the pause icon; every other state, including PAUSED,
        // STOPPED and ERROR, shows the play icon.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                setImageResource(R.drawable.ic_pause_36dp);
                break;
            default:
                setImageResource(R.drawable.ic_baseline_play_arrow_36px);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Without a known state yet, start playback from the media id.
        switch (mState != null ? mState.getState() : 0) {
            case PlaybackStateCompat.STATE_PLAYING: // fall through
            case PlaybackStateCompat.STATE_BUFFERING:
                MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                        .pause();
                break;
            // Only a paused session is resumed with play(); every state not listed here starts the
            // stored mediaId again.
            case PlaybackStateCompat.STATE_PAUSED:
                MediaControllerCompat.getMediaController(mActivity).getTransportControls().play();
                break;
            case PlaybackStateCompat.STATE_STOPPED:
            default:
                Bundle bundle = new Bundle();
                DataModel dataModel = DataModel.getDataModel();
                int selectedDuoRecitator = dataModel.getSelectedDuoRecitator();
                List<Recitator> recitatorList = ApplicationUtils.getRecitatorList(view.getContext(), false);
                // The stored recitator index must be valid for this list, or get throws
                // IndexOutOfBoundsException.
                Recitator recitator = recitatorList.get(selectedDuoRecitator);
                bundle.putString("base_url", recitator.getUrl());
                bundle.putString("recitator_name", recitator.getRecitatorName());
                MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                        .playFromMediaId(mediaId, bundle);
                break;
        }
    }

    void setActivity(QuranBaseActivity activity) {
        mActivity = activity;
    }

    void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
