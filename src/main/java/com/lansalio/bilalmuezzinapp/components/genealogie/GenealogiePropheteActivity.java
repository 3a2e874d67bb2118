/*
 * Reuses the lesson text layout to show one messenger. It reads an index from the extras, takes
 * that entry from ApplicationUtils.getMessengerList, and writes its number and title as the
 * heading and its text as the body. Theme, status bar and toolbar are set up before the content is
 * filled in.
 */
package com.lansalio.bilalmuezzinapp.components.genealogie;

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
 * Shows one messenger of the genealogy, the entry "prophete_index" of
 * ApplicationUtils.getMessengerList.
 */
public class GenealogiePropheteActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // Must come before super.onCreate so the layout inflates with the chosen theme.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The saved colour gets a "#" prefix before parsing; an invalid value makes parseColor
            // throw IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing index shows the first messenger.
        int propheteIndex = extras.getInt("prophete_index");

        // The toolbar id is the one used in the shared lesson layout.
        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // An index outside the list makes get throw IndexOutOfBoundsException.
        Period period = ApplicationUtils.getMessengerList(this).get(propheteIndex);
        GothamTextView periodTitle = findViewById(R.id.lesson_title);
        JustifyGothamTextView periodText = findViewById(R.id.lesson_text);
        // The heading joins number and title, for example "3. " followed by the title.
        periodTitle.setText(period.getPeriodNumber() + ". " + period.getPeriodTitle());
        periodText.setText(period.getPeriodText());
    }
}
