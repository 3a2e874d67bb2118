package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lansalio.bilalmuezzinapp.R;

/**
 * The play/pause button of the dua at a position of the list: shows pause while the player plays
 * or loads that dua, play otherwise.
 */
public class ListenablePlayPauseImageButton extends AppCompatImageButton
        implements MediaBaseActivity.OnPlaybackStateListener {

    private int mPosition;

    public ListenablePlayPauseImageButton(Context context) {
        super(context);
    }

    public ListenablePlayPauseImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenablePlayPauseImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A button bound to another dua shows play until that dua is played.
     */
    public void setPosition(int position) {
        mPosition = position;
        setImageResource(R.drawable.ic_baseline_play_arrow_36px);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        Bundle extras = state.getExtras();
        boolean thisDua = extras != null && String.valueOf(mPosition).equals(extras.getString("duas_item_id"));
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING;
        setImageResource(thisDua && playing ? R.drawable.ic_pause_36dp : R.drawable.ic_baseline_play_arrow_36px);
    }
}
