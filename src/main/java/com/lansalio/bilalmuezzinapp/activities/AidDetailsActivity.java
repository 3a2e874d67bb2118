/*
 * Shows one Aid page in the shared lesson-text layout. After theming the window and toolbar, it
 * reads aid_index from the intent extras and fills the title and the justified body with the
 * matching pair of strings.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

/**
 * One of the two Aid pages AidActivity opens: "aid_index" 1 is the definition, 2 the traditions.
 */
public class AidDetailsActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is set first because setTheme only affects views inflated after it.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the following setStatusBarColor take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Any value other than 2 shows the definition, including a missing key, which reads as 0.
        // For example, aid_index 1 picks aid_definition_title and aid_definition_text.
        boolean tradition = getIntent().getExtras().getInt("aid_index") == 2;
        GothamTextView aidTitle = findViewById(R.id.lesson_title);
        JustifyGothamTextView aidText = findViewById(R.id.lesson_text);
        aidTitle.setText(tradition ? R.string.aid_tradition_title : R.string.aid_definition_title);
        aidText.setText(tradition ? R.string.aid_tradition_text : R.string.aid_definition_text);
    }
}
