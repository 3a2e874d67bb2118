/*
 * Shows a fixed layout under the selected theme, with the status bar in the theme colour on API 21
 * and later and a toolbar that shows only the up arrow; it reads no extras and keeps no state of
 * its own.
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

/**
 * Shown after the rewarded ads once the user has earned the premium period.
 */
public class PremiumRewardedAdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);
        // Must come before super.onCreate so the layout inflates with the chosen theme.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_rewarded_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The saved colour is stored without a "#", which is added here before parsing; an
            // invalid value makes parseColor throw.
            w.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
