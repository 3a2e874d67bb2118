/*
 * Text button that shows and changes the playback speed of the Quran media session. Each playback
 * state update reads the current speed from the second custom action's extras and displays it. A
 * click sends "ACTION_EXO_SPEED_MODE" through the activity's media controller and leaves the
 * session to pick the next speed, so setActivity must run before the first click.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;

public class SpeedButton extends androidx.appcompat.widget.AppCompatButton
    implements QuranBaseActivity.OnPlaybackStateListener, View.OnClickListener {
  private QuranBaseActivity mActivity;

  public SpeedButton(Context context) {
    super(context);
  }

  public SpeedButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public SpeedButton(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  public void setActivity(QuranBaseActivity activity) {
    mActivity = activity;
  }

  @Override public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
    PlaybackStateCompat.CustomAction speedCustomAction =
        playbackStateCompat.getCustomActions().get(1);
    Bundle extras = speedCustomAction.getExtras();
    // A missing value falls back to 1, and String.valueOf prints floats with a decimal part, so 1
    // shows as "1.0" and 1.25 as "1.25".
    float speed = extras.getFloat("ACTION_EXO_SPEED_MODE_CURRENT_VALUE", 1);
    setText(String.valueOf(speed));
  }

  @Override public void onClick(View view) {
    MediaControllerCompat mediaControllerCompat =
        MediaControllerCompat.getMediaController(mActivity);
    MediaControllerCompat.TransportControls transportControls =
        mediaControllerCompat.getTransportControls();
    transportControls.sendCustomAction("ACTION_EXO_SPEED_MODE",
        null);
  }
}
