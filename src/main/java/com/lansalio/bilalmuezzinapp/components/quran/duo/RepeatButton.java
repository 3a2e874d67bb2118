/*
 * Image button that mirrors and changes the repeat mode of the Quran media session. Playback state
 * updates from QuranBaseActivity set its icon from the session's first custom action. A click asks
 * the session to change the mode through the activity's media controller, so setActivity must run
 * before the first click.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;

public class RepeatButton extends androidx.appcompat.widget.AppCompatImageView
    implements QuranBaseActivity.OnPlaybackStateListener, View.OnClickListener {
  private QuranBaseActivity mActivity;

  public RepeatButton(Context context) {
    super(context);
  }

  public RepeatButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public RepeatButton(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  @Override public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
    // The repeat action is expected at index 0 of the custom actions; an empty list makes get
    // throw IndexOutOfBoundsException.
    PlaybackStateCompat.CustomAction repeatCustomAction = playbackStateCompat.getCustomActions().get(0);
    setImageResource(repeatCustomAction.getIcon());
  }

  public void setActivity(QuranBaseActivity activity) {
    mActivity = activity;
  }

  @Override public void onClick(View view) {
    // Returns the controller registered on the activity, or null if none has been set.
    MediaControllerCompat mediaControllerCompat =
        MediaControllerCompat.getMediaController(mActivity);
    MediaControllerCompat.TransportControls transportControls =
        mediaControllerCompat.getTransportControls();
    transportControls.sendCustomAction("ACTION_QURAN_REPEAT_MODE",
        null);
  }
}
