/*
 * On each playback state, looks for the custom action ACTION_DUAS_REPEAT_MODE and shows that
 * action's icon, so the player decides which icon stands for the current repeat mode. A state
 * without that action keeps the current icon.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The repeat button of a dua: shows the icon of the player's repeat mode.
 */
public class ListenableImageButton extends AppCompatImageButton implements MediaBaseActivity.OnPlaybackStateListener {

    /**
     * Standard View constructors, so the button can be created in code or inflated from a layout.
     */
    public ListenableImageButton(Context context) {
        super(context);
    }

    public ListenableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        for (PlaybackStateCompat.CustomAction action : state.getCustomActions()) {
            if ("ACTION_DUAS_REPEAT_MODE".equals(action.getAction())) {
                setImageResource(action.getIcon());
            }
        }
    }
}
