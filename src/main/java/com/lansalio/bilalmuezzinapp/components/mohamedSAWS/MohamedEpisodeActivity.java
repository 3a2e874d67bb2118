/*
 * Shows one episode's number, title and text on the lesson layout, with the selected theme and its
 * colour in the status bar. The episode is taken by list position from the "episode_index" extra.
 */
package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

/**
 * Shows one episode of the Prophet's life, the entry "episode_index" of
 * ApplicationUtils.getMohamedList.
 */
public class MohamedEpisodeActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflated afterwards picks it up.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored theme colour has no leading "#", so one is added before parsing.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras. A missing index reads as 0, the first episode.
        int episodeIndex = extras.getInt("episode_index");
        // Sets the inherited redirectToHome flag from the "onesignal" extra, which is false when
        // absent.
        redirectToHome = extras.getBoolean("onesignal");

        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The index is a position in the list, not an episode number. For example, index 0 can
        // show "1. " followed by the title.
        Episode episode = ApplicationUtils.getMohamedList(this).get(episodeIndex);
        GothamTextView episodeTitle = findViewById(R.id.lesson_title);
        JustifyGothamTextView episodeText = findViewById(R.id.lesson_text);
        episodeTitle.setText(episode.getEpisodeNumber() + ". " + episode.getEpisodeTitle());
        episodeText.setText(episode.getEpisodeText());
    }
}
