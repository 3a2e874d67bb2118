/*
 * Shows the result of a quiz run: the integer "pourcent_res" extra is formatted into
 * quiz_result_text, under the selected theme with its colour in the status bar.
 */
package com.lansalio.bilalmuezzinapp.components.quiz;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * Shows the share of right answers of a quiz run, the "pourcent_res" extra of LaunchQuizActivity.
 */
public class QuizResult extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme must be set before super.onCreate so the views inflated afterwards use it.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A "#" is put in front of the stored colour so Color.parseColor accepts it.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        GothamTextView result = findViewById(R.id.quiz_result);
        // The intent must carry extras. An absent "pourcent_res" reads as 0.
        result.setText(getString(R.string.quiz_result_text, getIntent().getExtras().getInt("pourcent_res")));
    }
}
