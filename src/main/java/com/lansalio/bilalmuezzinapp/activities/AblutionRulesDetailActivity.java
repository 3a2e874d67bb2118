/*
 * Shows one ablution rule in detail, choosing one of five fixed layouts from the
 * "ablution_rules_index" extra. The list screen sets that extra to the tapped card's position.
 * Index 1 to 4 shows layout 2 to 5, and 0 or any other value shows layout 1.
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

public class AblutionRulesDetailActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // Here the theme is set before super.onCreate, so it is in place before the base activity
        // does any setup.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);

        // getExtras is used without a null check, so the activity must be started with at least
        // one extra.
        Bundle b = getIntent().getExtras();
        int ablution_rules_index = b.getInt("ablution_rules_index", 0);

        // Index n maps to layout n+1; for example, 3 gives activity_ablution_rules_4.
        if (ablution_rules_index == 1) {
            setContentView(R.layout.activity_ablution_rules_2);
        } else if (ablution_rules_index == 2) {
            setContentView(R.layout.activity_ablution_rules_3);
        } else if (ablution_rules_index == 3) {
            setContentView(R.layout.activity_ablution_rules_4);
        } else if (ablution_rules_index == 4) {
            setContentView(R.layout.activity_ablution_rules_5);
        } else {
            setContentView(R.layout.activity_ablution_rules_1);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        // The toolbar is looked up after setContentView, so each of the five layouts must contain
        // this id.
        Toolbar mToolbar = findViewById(R.id.pillar_details_toolbar);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
