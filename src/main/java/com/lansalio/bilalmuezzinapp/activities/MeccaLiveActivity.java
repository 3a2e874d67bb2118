/*
 * Themes the screen, picks one of two live streams from the intent extras, and plays it in a
 * VideoView with standard media controls. Playback starts once the stream is prepared and pauses
 * when the activity pauses. The view is kept in a field because onPause needs it.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * The live video of the Masjid al-Haram (extra meccatv = 1) or of the Prophet's Mosque in Medina
 * (meccatv = 0, or medinatv = 1).
 */
public class MeccaLiveActivity extends BaseActivity {

    /** Live streams (HLS); placeholder hosts. */
    static final String MECCA_LIVE_URL = "https://live.example/makkah/index.m3u8";
    static final String MEDINA_LIVE_URL = "https://live.example/madinah/index.m3u8";

    /**
     * Set in onCreate and used by onPause.
     */
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mecca_live);
        getWindow().setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The defaults are medinatv 0 and meccatv 1, so no extras means Mecca. medinatv 1 picks
        // Medina whatever meccatv is, and meccatv 0 alone also picks Medina.
        boolean medina = getIntent().getIntExtra("medinatv", 0) == 1 || getIntent().getIntExtra("meccatv", 1) == 0;
        ((GothamTextView) findViewById(R.id.toolbar_title)).setText(medina ? R.string.medina_live_title : R.string.mecca_live_title);

        videoView = findViewById(R.id.live_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(medina ? MEDINA_LIVE_URL : MECCA_LIVE_URL));
        // Playback starts from the prepared callback, not directly after setVideoURI.
        videoView.setOnPreparedListener(player -> videoView.start());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; nothing in this class restarts the video after onPause.
        videoView.pause();
    }
}
