/*
 * Plays a shahada audio clip from a floating button, downloading it first when no local copy
 * exists. The first tap builds a DownloadRequest through DownloadUtils. If the file is not stored
 * locally, SimpleDownloadUtils starts the download. The downloadReceiver, registered between
 * onStart and onStop, then starts playback when a download-complete broadcast arrives. The playing
 * flag and the button icon switch together between play and stop. onStop halts the audio and
 * resets that state, and onDestroy releases the player.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.utils.commons.DownloadUtils;
import com.lansalio.bilalmuezzinapp.utils.commons.SimpleDownloadUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

public class ShahadaActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    private Toolbar toolbar;
    private FloatingActionButton fab;

    private Context context;
    private DownloadUtils downloadUtils;
    /**
     * Created on the first tap and reused afterwards. The receiver reads it once a download
     * finishes.
     */
    private DownloadRequest downloadRequest;
    private SimpleDownloadUtils simpleDownloadUtils;

    private MediaPlayer mediaPlayer;
    /**
     * Tracks whether the player was started, and decides whether a tap starts or stops the audio.
     */
    private boolean playing = false;
    private boolean receiverRegistered = false;

    /**
     * Reacts to every download-complete broadcast it receives and plays the file at
     * getLocalUrl(0). It then switches the button to its stop state, just as a local play does.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
                try {
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource is allowed. prepare is synchronous and blocks until the file
                    // is ready.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(downloadRequest.getLocalUrl(0));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    playing = true;
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is applied before super.onCreate so that it styles the inflated layout.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shahada);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        toolbar = findViewById(R.id.shahada_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ImageView background = findViewById(R.id.shahada_background);
        // SRC_ATOP paints the theme colour only where the image is opaque, keeping the image's
        // shape.
        background.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        // Kept so that onStop can unregister the receiver from the same context that registered
        // it.
        context = this;
        downloadUtils = DownloadUtils.getInstance(this);
        simpleDownloadUtils = SimpleDownloadUtils.getInstance(this);
        mediaPlayer = new MediaPlayer();

        fab = findViewById(R.id.shahada_player);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!playing) {
                    if (downloadRequest == null)
                        downloadRequest = downloadUtils.getShahadaDownloadRequest();
                    // When the file is missing, this tap only starts the download and playback
                    // waits for the receiver. Until then playing stays false, so another tap
                    // repeats the check.
                    if (!DownloadUtils.availableInLocal(downloadRequest)) {
                        simpleDownloadUtils.downloadFile(downloadRequest);
                    } else {
                        try {
                            mediaPlayer.reset();
                            // Local playback reads the path from getElementByIndex(0), while the
                            // receiver uses getLocalUrl(0).
                            mediaPlayer.setDataSource(downloadRequest.getElementByIndex(0));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            playing = true;
                            fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // stop then reset leaves the player idle, ready for the next setDataSource.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow));
                    playing = false;
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered while the screen is shown and unregistered in onStop. The receiverRegistered
        // flag keeps unregisterReceiver from being called a second time, which would throw.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        receiverRegistered = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiverRegistered) {
            context.unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
        // The null check covers a player already released and cleared in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        playing = false;
        // The icon goes back to play so it matches playing = false when the screen returns.
        fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow));
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // release frees the player's native resources. Clearing the field lets the null checks
            // skip it afterwards.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
