/*
 * Shows one of five static salat rule pages, chosen by the "salat_rules_index" extra sent from the
 * rules list. It then colours the status bar and sets up the toolbar with up navigation. All of
 * the page content comes from the chosen layout.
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

public class SalatRulesDetailActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so the window and layout use the selected
        // colour.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        // Expects the starting intent to carry extras; SalatRulesAdapter always sets the index.
        final Bundle bundle = getIntent().getExtras();
        int salatRulesIndex = bundle.getInt("salat_rules_index", 0);
        // Indexes 1 to 4 select layouts 2 to 5. Index 0, a missing extra, -1 or any other value
        // falls through to layout 1.
        if(salatRulesIndex == 1) {
            setContentView(R.layout.activity_salat_rules_2);
        } else if(salatRulesIndex == 2) {
            setContentView(R.layout.activity_salat_rules_3);
        } else if(salatRulesIndex == 3) {
            setContentView(R.layout.activity_salat_rules_4);
        } else if(salatRulesIndex == 4) {
            setContentView(R.layout.activity_salat_rules_5);
        } else {
            setContentView(R.layout.activity_salat_rules_1);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        // The toolbar is looked up in whichever layout was chosen, so all five rule layouts must
        // contain pillar_details_toolbar.
        final Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }
}
