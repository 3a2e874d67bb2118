/*
 * Shows Eid content cards. Two cards open a details screen with different indexes, one opens a
 * cards screen, and two play audio clips. Each audio card gets its own PlayAudio handler, but all
 * handlers share the activity's single MediaPlayer and isPlaying flag. A tap on either audio card
 * while a clip plays therefore stops it. A clip whose local file is missing is first fetched
 * through DownloadManager and played when the download completes. The player is stopped and reset
 * in onStop and released in onDestroy.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.commons.DownloadManager;
import com.lansalio.bilalmuezzinapp.models.aid.AidAudio;
import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.CustomImageView;

import java.io.File;

public class AidActivity extends BaseActivity {

    /**
     * Held so the nested listeners can pass it to DownloadManager and MediaPlayer.setDataSource.
     */
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Shared by both audio cards; true from a successful start until completion, a stop tap or
     * onStop.
     */
    private boolean isPlaying = false;
    private DownloadManager downloadManager;
    private CustomImageView aidAudioPlay;
    private CustomImageView aidAudioPlay1;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aid);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar with the selected theme color
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#"+applicationSettings.getSelectedThemeColor()));
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;

        CardView aid_definition = this.findViewById(R.id.aid_definition);
        CardView aid_tradition = this.findViewById(R.id.aid_tradition);
        CardView cardAudio1 = this.findViewById(R.id.aid_audio_1);
        CardView cardAudio2 = this.findViewById(R.id.aid_audio_2);
        CardView cardCards = this.findViewById(R.id.aid_el_fitr_cards);

        aidAudioPlay1 = findViewById(R.id.aid_audio_play_1);
        aidAudioPlay = findViewById(R.id.aid_audio_play);

        // The second argument joins the file name to the directory returned by
        // ApplicationUtils.getAidAudioUri; both clips use the same directory.
        AidAudio aidAudio = new AidAudio("aid/douas_aid_el_fitr.mp3",
                ApplicationUtils.getAidAudioUri(this)+"/douas_aid_el_fitr.mp3",
                "Dua Aid el Fitr");

        AidAudio aidAudio1 = new AidAudio("aid/takbir_aid_el_fitr.mp3",
                ApplicationUtils.getAidAudioUri(this)+"/takbir_aid_el_fitr.mp3",
                "Takbir Aid el Fitr");

        aid_definition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create new intent
                Intent intent = new Intent(v.getContext(), AidDetailsActivity.class);
                // Put aid index value to be read by aid details
                intent.putExtra("aid_index", 1);
                v.getContext().startActivity(intent);
            }
        });


        // Same target as the definition card but with index 2 instead of 1, so the details screen
        // can tell the two apart.
        aid_tradition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create new intent
                Intent intent = new Intent(v.getContext(), AidDetailsActivity.class);
                // Put aid index value to be read by aid details
                intent.putExtra("aid_index", 2);
                v.getContext().startActivity(intent);
            }
        });


        cardCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AidCardsActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        cardAudio1.setOnClickListener(new PlayAudio(aidAudio));
        cardAudio2.setOnClickListener(new PlayAudio(aidAudio1));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping and resetting here keeps a clip from playing on after the screen is hidden;
        // clearing isPlaying makes the next tap start playback rather than stop it.
        if ( mediaPlayer != null ) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        isPlaying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mediaPlayer != null ) {
            // Release frees the player's native resources; nulling the field makes play() build a
            // new player if it is called again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    class PlayAudio implements View.OnClickListener {

        private AidAudio aidAudio;

        PlayAudio(AidAudio aidAudio) {
            this.aidAudio = aidAudio;
        }

        @Override
        public void onClick(View view) {
            // The local URI is used as a file path here, so a clip counts as downloaded when a
            // file exists at that path.
            File file = new File(aidAudio.getLocalUri());
            if ( file.exists() ) {
                // A tap while any clip plays acts as stop, whichever card was tapped; otherwise
                // this card's clip starts.
                if ( !isPlaying ) {
                    play(Uri.parse(aidAudio.getLocalUri()));
                }else {
                    if ( mediaPlayer != null ) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    isPlaying = false;
                }
            } else {

                // The manager is created once; the listener is set at each download, so its
                // completion callback plays the clip just downloaded.
                if ( downloadManager == null ) {
                    downloadManager = DownloadManager.getInstance(context);
                }
                downloadManager.setDownloadManagerListener(new Download());

                // Downloads from the clip's URL to the local path checked above, so the next tap
                // finds the file and plays it without downloading again.
                DownloadRequest request = new DownloadRequest(aidAudio.getDownloadURL(),
                        aidAudio.getLocalUri(), aidAudio.getMediaName());

                downloadManager.downloadFile(request);
            }
        }

        public void play(Uri uriToPlay) {
            // The player is created lazily on the first play and reused afterwards; audio
            // attributes and the completion listener are set only at creation.
            if ( mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                boolean useAlarmVolume = applicationSettings.getUseAlarmVolume();
                // From API 21 the usage attribute chooses which volume applies: alarm when the
                // setting is on, notification otherwise. Older versions pick the matching stream
                // type instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                    builder.setUsage(useAlarmVolume ? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION_EVENT); // Without alarm volume, play as a notification event
                    mediaPlayer.setAudioAttributes(builder.build());
                } else mediaPlayer.setAudioStreamType(!useAlarmVolume ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM);

                mediaPlayer.setOnCompletionListener(new Completion());
            }

            // If a clip is still playing, reset only stops it and no new clip starts on this call.
            if ( mediaPlayer.isPlaying() ) {
                mediaPlayer.reset();
            } else {
                try {
                    // setDataSource is allowed only in the Idle state, so the player is reset
                    // first even after a completed or stopped clip; prepare is synchronous and
                    // blocks until the source is ready.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, uriToPlay);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Any failure while setting the source, preparing or starting is logged,
                    // and isPlaying then stays false.
                    isPlaying = true;
                } catch (Exception e) {
                    Log.e("AidActivity", "Unable to play audio", e);
                }
            }
        }

        /**
         * Returns the player to Idle when a clip ends, so the next tap plays again.
         */
        class Completion implements MediaPlayer.OnCompletionListener {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                isPlaying = false;
            }
        }

        class Download implements DownloadManager.DownloadManagerListener {

            @Override
            public void onDownloadCompleted(String fileUri) {
                // The path passed in is not used; the clip's own local URI is played, which is the
                // target the download request was given.
                play(Uri.parse(aidAudio.getLocalUri()));
            }

            @Override
            public void onDownloadCompleted() {

            }
        }
    }
}
