/*
 * Image button whose icon follows the media session's playback state: on each state change it
 * shows the icon of the first custom action, and StreamingActivity registers it for these
 * callbacks.
 */
package com.lansalio.bilalmuezzinapp.components.quran.stream;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;

public class RepeatButton extends AppCompatImageView implements QuranBaseActivity.OnPlaybackStateListener {

    public RepeatButton(Context context) {
        super(context);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Each state must carry at least one custom action; with an empty list, get(0) throws.
        setImageResource(state.getCustomActions().get(0).getIcon());
    }
}
