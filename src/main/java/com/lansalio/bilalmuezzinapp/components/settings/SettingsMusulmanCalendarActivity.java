/*
 * A preference screen for the Hijri calendar correction, built from
 * settings_musulman_calendar.xml.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lansalio.bilalmuezzinapp.R;

/**
 * The Hijri calendar correction in days (preference_adjustmusulmancalendar), which
 * ApplicationSettings.getHijriDateString applies.
 */
public class SettingsMusulmanCalendarActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.musulman_calendar_settings_title);
        // The preferences are inflated from XML and save their values to the default shared
        // preferences.
        addPreferencesFromResource(R.xml.settings_musulman_calendar);
    }
}
