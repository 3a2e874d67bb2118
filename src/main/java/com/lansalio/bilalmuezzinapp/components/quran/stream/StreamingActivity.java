/*
 * Full-screen player for the streamed Quran audio, driving the media session through
 * MediaControllerCompat transport controls. onCreate wires the play, pause, skip and repeat
 * buttons to transport calls. It also registers the activity and RepeatButton for playback
 * callbacks, and the activity for metadata callbacks, from QuranBaseActivity. The recitator button
 * opens RecitatorPickerActivity for a result, and on RESULT_OK the current item is replayed from
 * the new recitator's URL. Playback state switches between the play and pause buttons and closes
 * the activity when the session reports no state.
 */
package com.lansalio.bilalmuezzinapp.components.quran.stream;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class StreamingActivity extends QuranBaseActivity implements QuranBaseActivity.OnPlaybackStateListener,
        QuranBaseActivity.OnMetadataListener {
    /**
     * Request code checked in onActivityResult to recognise the picker's reply.
     */
    static final int PICK_RECITATOR_REQUEST = 1;
    private RepeatButton repeatButton;
    private ImageButton playSura;
    private ImageButton pauseSura;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_streaming_player);
        setSupportActionBar((Toolbar) findViewById(R.id.quran_streaming_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        playSura = findViewById(R.id.play_sura);
        pauseSura = findViewById(R.id.pause_sura);
        repeatButton = findViewById(R.id.quran_streaming_repeat);

        // Repeat has no standard transport call, so it is sent as a custom action whose name must
        // match one the media service handles.
        repeatButton.setOnClickListener(view -> MediaControllerCompat.getMediaController(StreamingActivity.this)
                .getTransportControls().sendCustomAction("ACTION_QURAN_REPEAT_MODE", null));

        playSura.setOnClickListener(view -> MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().play());


        pauseSura.setOnClickListener(view -> MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().pause());

        findViewById(R.id.quran_streaming_skip_next_sura).setOnClickListener(view -> MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().skipToNext());

        findViewById(R.id.quran_streaming_skip_previous_sura).setOnClickListener(view -> MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().skipToPrevious());

        findViewById(R.id.quran_streaming_recitator).setOnClickListener(view -> {
            Intent pickerIntent = new Intent(this, RecitatorPickerActivity.class);
            startActivityForResult(pickerIntent, PICK_RECITATOR_REQUEST);
        });

        // The repeat button receives state updates too, so its icon follows the session's first
        // custom action.
        addPlaybackStateListener(repeatButton);
        addPlaybackStateListener(this);
        addMediaMetadataListener(this);
    }

    @Override
    public void onDestroy() {
        removeMediaMetadataListener(this);
        removePlaybackStateListener(this);
        // Closing this screen also stops playback through stopPlayer.
        stopPlayer();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_RECITATOR_REQUEST) {
            if (resultCode == RESULT_OK) {
                Bundle extras = new Bundle();
                // The picker stores the chosen index in DataModel before returning RESULT_OK, so
                // the index is read from there, not from the new_recitator extra. The same list
                // call maps it back to a recitator.
                int selectedRecitator = DataModel.getDataModel().getSelectedStreamingRecitator();
                Recitator recitator = ApplicationUtils.getRecitatorList(this, true).get(selectedRecitator);
                extras.putString("base_url", recitator.getUrl());
                extras.putString("recitator_name", recitator.getRecitatorName());

                removePlaybackStateListener(StreamingActivity.this);
                removeMediaMetadataListener(StreamingActivity.this);
                MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().stop();
                // The media id of the current metadata is replayed, so the sura stays the same and
                // only base_url and recitator_name change. mMetadata must already be set at this
                // point.
                MediaControllerCompat.getMediaController(StreamingActivity.this).getTransportControls().playFromMediaId(mMetadata.getDescription().getMediaId(), extras);
                addPlaybackStateListener(StreamingActivity.this);
                addMediaMetadataListener(StreamingActivity.this);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // STATE_NONE closes the player. Playing or buffering shows the pause button, and any other
        // state, e.g. paused or stopped, shows the play button.
        if (state.getState() == PlaybackStateCompat.STATE_NONE) {
            finish();
        } else if (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
            playSura.setVisibility(View.GONE);
            pauseSura.setVisibility(View.VISIBLE);
        } else {
            playSura.setVisibility(View.VISIBLE);
            pauseSura.setVisibility(View.GONE);
        }
    }

    /**
     * The description's title fills the sura label and its subtitle fills the recitator label.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        ((GothamTextView) findViewById(R.id.suraName)).setText(metadata.getDescription().getTitle());
        ((GothamTextView) findViewById(R.id.recitatorName)).setText(metadata.getDescription().getSubtitle());
    }
}
