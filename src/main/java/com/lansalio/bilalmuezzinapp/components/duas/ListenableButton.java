/*
 * Updates its label on each playback state: it finds the custom action ACTION_EXO_SPEED_MODE and
 * shows that action's current-speed extra as text, for example "1.5", or "1.0" when the extra is
 * missing. A state without that action leaves the label unchanged.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The speed button of a dua: shows the player's speed.
 */
public class ListenableButton extends AppCompatButton implements MediaBaseActivity.OnPlaybackStateListener {

    /**
     * The three View constructors let the button be built in code or inflated from XML.
     */
    public ListenableButton(Context context) {
        super(context);
    }

    public ListenableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        for (PlaybackStateCompat.CustomAction action : state.getCustomActions()) {
            if ("ACTION_EXO_SPEED_MODE".equals(action.getAction())) {
                setText(String.valueOf(action.getExtras().getFloat("ACTION_EXO_SPEED_MODE_CURRENT_VALUE", 1)));
            }
        }
    }
}
