/*
 * A list of four settings entries. The first two open SettingsDetailActivity with a
 * SettingsEnumType name, the third opens the language screen and the fourth opens the Hijri
 * calendar correction.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ApplicationLanguageActivity;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

/**
 * The settings hub: prayer times and places open SettingsDetailActivity with their
 * SettingsEnumType, then the application language and the Hijri calendar correction.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Screens of SettingsDetailActivity, passed by name in the "settingsId" extra.
     */
    public enum SettingsEnumType {
        /**
         * The order matters: entry position 0 maps to PRAYERTIMES and position 1 to PLACES.
         */
        PRAYERTIMES, PLACES
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ApplicationSettings.getInstance(this).getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        toolbar.setTitle(R.string.settings_screen_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The first entries must stay in the same order as SettingsEnumType, because a click
        // position doubles as the enum index.
        String[] entries = {getString(R.string.prayer_times_settings_screen_title), getString(R.string.places_settings_screen_title),
                getString(R.string.settings_app_language), getString(R.string.musulman_calendar_settings_title)};
        ListView list = findViewById(R.id.settings_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Positions below the enum size, 0 and 1, send the constant's name. Position 1,
                // for example, sends "PLACES".
                if (position < SettingsEnumType.values().length) {
                    intent = new Intent(SettingsActivity.this, SettingsDetailActivity.class);
                    intent.putExtra("settingsId", SettingsEnumType.values()[position].name());
                } else if (position == 2) {
                    intent = new Intent(SettingsActivity.this, ApplicationLanguageActivity.class);
                } else {
                    intent = new Intent(SettingsActivity.this, SettingsMusulmanCalendarActivity.class);
                }
                startActivity(intent);
            }
        });
    }
}
