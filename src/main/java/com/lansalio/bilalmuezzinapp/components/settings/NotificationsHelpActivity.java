/*
 * A help screen about missing adhan notifications. Its content comes from the layout, under the
 * selected theme and with the toolbar title hidden.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

/**
 * What to check on the device when the adhan notifications do not come.
 */
public class NotificationsHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to style the inflated layout.
        setTheme(ApplicationSettings.getInstance(this).getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_help);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // The title is hidden; only the up arrow stays on the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
