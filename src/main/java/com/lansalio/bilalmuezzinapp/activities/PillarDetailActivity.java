/*
 * Shows the detail screen for one of the five pillars, picking its layout from the "pillar_index"
 * extra sent by the pillars list, then applying the user's theme color to the status bar and
 * setting up a toolbar with an up arrow. The index is a list position: 1 to 4 pick prayer, zakat,
 * ramadan and hajj, while 0 and any other value fall through to the double attestation layout.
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

public class PillarDetailActivity extends BaseActivity {

    // App settings
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get app settings
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set app theme
        setTheme(applicationSettings.getSelectedThemeColorId());

        // setTheme must run before super.onCreate so the chosen theme applies to the window and to
        // the layout inflated below.
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, since getExtras is used without a null check; a missing
        // key gives 0, which shows the attestation layout.
        int pillarIndex = extras.getInt("pillar_index", 0);
        // Example: tapping the third card in the pillars list sends 2, which selects the zakat
        // layout.
        if (pillarIndex == 1) {
            setContentView(R.layout.activity_pillar_prayer_details);
        } else if (pillarIndex == 2) {
            setContentView(R.layout.activity_pillar_zakat_details);
        } else if (pillarIndex == 3) {
            setContentView(R.layout.activity_pillar_ramadan_details);
        } else if (pillarIndex == 4) {
            setContentView(R.layout.activity_pillar_hajj_details);
        } else {
            setContentView(R.layout.activity_pillar_double_attestation_details);
        }
        // Setting status bar color for lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        // Each of the five layouts has to contain a toolbar with this id, or the cast and
        // setSupportActionBar get null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        // enabling the up button in the action bar
        if (getSupportActionBar() != null) {
            // The title is hidden, leaving only the up arrow in the bar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
