/*
 * Shows one Islam topic in detail. It picks one of seven fixed layouts from the "islam_index"
 * extra sent by IslamActivity, then colours the status bar and sets up the toolbar with an up
 * arrow.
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

public class IslamDetailActivity extends BaseActivity {


    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        
        // getExtras is expected to be non-null, as IslamActivity always sends the index; an absent
        // key reads as 0.
        int index = getIntent().getExtras().getInt("islam_index", 0) ;
        
        
        // Indexes 1 to 6 map to layouts activity_islam_2 to activity_islam_7. Index 0 and any
        // other value, such as -1, fall through to activity_islam_1.
        if (index == 1) {
            setContentView(R.layout.activity_islam_2);
        } else if (index == 2) {
            setContentView(R.layout.activity_islam_3);
        } else if (index == 3) {
            setContentView(R.layout.activity_islam_4);
        } else if (index == 4) {
            setContentView(R.layout.activity_islam_5);
        } else if (index == 5) {
            setContentView(R.layout.activity_islam_6);
        } else if (index == 6) {
            setContentView(R.layout.activity_islam_7);
        } else {
            setContentView(R.layout.activity_islam_1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        // The toolbar is looked up after the layout is chosen, so each of the seven layouts must
        // contain pillar_details_toolbar.
        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

}
