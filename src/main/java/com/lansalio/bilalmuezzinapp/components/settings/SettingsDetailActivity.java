/*
 * Shows one of several settings screens, chosen by the "settingsId" intent extra, as a preference
 * list under a support toolbar. PreferenceActivity lacks app-compat support, so an
 * AppCompatDelegate created on first use provides the toolbar, and its installViewFactory and
 * onCreate run before super.onCreate. onCreate loads the preference XML for the chosen screen and
 * wires click handlers that open other settings activities. Between onResume and onPause the
 * activity listens for shared-preference changes. onResume also calls refreshSettings, which feeds
 * each relevant key through onSharedPreferenceChanged so that summaries and ApplicationSettings
 * match the stored values. On the prayer-times screen, the auto-settings switch decides whether
 * the manual calculation preferences are removed from or added back to their category.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ApplicationLanguageActivity;
import com.lansalio.bilalmuezzinapp.activities.ManualCorrectionActivity;
import com.lansalio.bilalmuezzinapp.activities.PrayersTimeConventionsActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * Acts as its own listener. onSharedPreferenceChanged serves both real changes delivered by
 * SharedPreferences and the forced calls from refreshSettings.
 */
public class SettingsDetailActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

                /*
                 * AppCompatDelegate providing the support action bar
                 */
        private AppCompatDelegate mDelegate;

        /*
         * 0: prayer times, 1: application language, 2: places
         */
        private int settingsType = 0;
        private String settingId;
        private ApplicationSettings applicationSettings;

        /**
         * Only the fields that belong to the current screen are assigned in onCreate, and the
         * others stay null. For example, conventionPref and the other manual calculation
         * preferences are set only when settingsType is 0.
         */
        private Preference conventionPref, mJuristicPref, mDstPref, mHighLatPref, mManualCorrectionPref, quranLanguagePref, distanceUnitPref, prayerNamesLanguagePref, appLanguagePref;
        private String screenTitle;

        /*
         * Set in onResume before the displayed settings are refreshed
         */
        private boolean isSelfRefresh;

        /*
         * Set while the displayed settings are refreshed
         */
        private boolean reschedulingPaused;

        /**
         * The default shared preferences, the store the preference screens write to.
         * refreshSettings reads from it and onPause unregisters from it.
         */
        private SharedPreferences mSharedPreferences;

        @Override
        public void setContentView(int layoutResID) {

            // Inflated against a throwaway LinearLayout with attachToRoot false, so layout params
            // resolve without attaching the wrapper anywhere.
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.activity_setting_details,
                    new LinearLayout(this), false);

            Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.setting_details_toolbar);
            // The toolbar goes through the delegate, since PreferenceActivity itself has no
            // setSupportActionBar.
            getDelegate().setSupportActionBar(toolbar);

            if (getDelegate().getSupportActionBar() != null) {
                getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            GothamTextView title = (GothamTextView) contentView.findViewById(R.id.setting_details_title);
            title.setText(screenTitle);

            toolbar.setNavigationOnClickListener(new DetailNavigationClickListener());

            // The requested preference layout is nested into content_wrapper, below the toolbar.
            LayoutInflater.from(this).inflate(layoutResID,
                    (ViewGroup) contentView.findViewById(R.id.content_wrapper), true);

            // The delegate installs the wrapper as the content, which keeps its toolbar handling
            // in effect.
            getDelegate().setContentView(contentView);
        }

    /**
     * Lazily creates the {@link AppCompatDelegate} that provides the support action bar.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // Created with a null callback, so no AppCompatCallback receives the delegate's
            // action-mode events.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    class DetailNavigationClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                finish();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {


            applicationSettings = ApplicationSettings.getInstance(this);
            setTheme(applicationSettings.getSelectedThemeColorId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#"+applicationSettings.getSelectedThemeColor()));
            }
            Bundle extras = getIntent().getExtras();
            settingId = extras.getString("settingsId");
            // PRAYERTIMES is matched ignoring case and PLACES exactly. Any other value leaves
            // settingsType at its default of 0.
            if (SettingsActivity.SettingsEnumType.PRAYERTIMES.name().equalsIgnoreCase(settingId)) {
                screenTitle = this.getString(R.string.prayer_times_settings_screen_title);


            } else if (SettingsActivity.SettingsEnumType.PLACES.name().equals(settingId)) {
                screenTitle = this.getString(R.string.places_settings_screen_title);
                // Only the places branch changes settingsType; the prayer-times branch relies on
                // the default 0.
                settingsType = 2;
            }

            // AppCompat needs installViewFactory and the delegate's onCreate to run before
            // super.onCreate, so its inflater factory is in place before any view is inflated.
            getDelegate().installViewFactory();

            getDelegate().onCreate(savedInstanceState);

            super.onCreate(savedInstanceState);

            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            try {
                // Each type loads its own XML, and the switch below assumes that the keys it looks
                // up exist in that XML.
                if (settingsType == 0) {
                    addPreferencesFromResource(R.xml.settings_prayer_times);
                } else if (settingsType == 1){
                    addPreferencesFromResource(R.xml.application_language);
                } else if (settingsType == 2) {
                    addPreferencesFromResource(R.xml.place_prefs);
                }

            } catch (ClassCastException e) {

            }

            /*
             * Set up the preferences of the selected settings screen
             */
            switch (settingsType){
                case 0:
                    // Opens the adhan notification settings screen, SettingsAdhanActivity.
                    Preference pScreen = findPreference("preference_prayer_times_notification");
                    pScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent adhanIntent = new Intent(SettingsDetailActivity.this, SettingsAdhanActivity.class);
                            startActivity(adhanIntent);

                            return true;
                        }
                    });
                    conventionPref = findPreference("preference_prayer_times_calcul_method");
                    conventionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent conventionsIntent = new Intent(SettingsDetailActivity.this, PrayersTimeConventionsActivity.class);
                            startActivity(conventionsIntent);

                            return true;
                        }
                    });
                    mManualCorrectionPref = findPreference("preference_prayer_times_manual_ajust");
                    mManualCorrectionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent adjustIntent = new Intent(SettingsDetailActivity.this, ManualCorrectionActivity.class);
                            startActivity(adjustIntent);
                            return true;
                        }
                    });
                    /*
                     * Kept to update their summaries on value change
                     */
                    mJuristicPref = findPreference("prayer_times_juristic");
                    mHighLatPref = findPreference("adjusted_high_lat_method");
                    mDstPref = findPreference("daylight_saving_time");
                    break;
                case 2:
                    // Kept so onSharedPreferenceChanged can set its summary when distance_unit is
                    // handled.
                    distanceUnitPref = findPreference("distance_unit");
                    break;
                case 1:
                    appLanguagePref = findPreference("app_language");
                    appLanguagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent conventionsIntent = new Intent(SettingsDetailActivity.this, ApplicationLanguageActivity.class);
                            startActivity(conventionsIntent);

                            return true;
                        }
                    });
                    quranLanguagePref = findPreference("preference_quran_language");
                    quranLanguagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            /*
                             * Click is consumed without further action
                             */
                            return true;
                        }
                    });
                    // Its summary, a joined list of prayer names, is filled in by the prayer_names
                    // branch of onSharedPreferenceChanged.
                    prayerNamesLanguagePref = findPreference("prayer_names");
                    break;
            }



        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {

            super.onStop();

        }

    /*
     * Update preference summaries that display current settings - using appropriate strings defs
     */
        private void refreshSettings(){

        /*
         * Flag set while the summaries are refreshed
         */
            reschedulingPaused = true;

            // Each call runs the same branch that a real change would. The juristic, high-latitude
            // and daylight-saving summaries are set before auto_settings_checked may remove those
            // preferences from the category, so they are already correct if the preferences are
            // added back. The adjusted_high_lat_method call also runs clearAdjustedHighLatMethod
            // on every refresh.
            switch (settingsType){
                case 0:
                    /*
                     * Refresh summaries - force onSharedPreferenceChanged calls (to set summary)
                     */
                    updateCorrectionsSummary();
                    onSharedPreferenceChanged(mSharedPreferences, "preference_prayer_times_calcul_method");
                    onSharedPreferenceChanged(mSharedPreferences, "preference_prayer_times_manual_ajust");
                    onSharedPreferenceChanged(mSharedPreferences, "prayer_times_juristic");
                    onSharedPreferenceChanged(mSharedPreferences, "adjusted_high_lat_method");
                    onSharedPreferenceChanged(mSharedPreferences, "daylight_saving_time");
                    onSharedPreferenceChanged(mSharedPreferences, "auto_settings_checked");
                    onSharedPreferenceChanged(mSharedPreferences, "preference_geolocation");
                    onSharedPreferenceChanged(mSharedPreferences, "preference_isha_end");
                    break;
                case 1:
                    onSharedPreferenceChanged(mSharedPreferences, "prayer_names");
                    onSharedPreferenceChanged(mSharedPreferences, "app_language");
                    break;
                case 2:
                    onSharedPreferenceChanged(mSharedPreferences, "distance_unit");
                    break;

            }



        /*
         * Now we reset flag
         */
            reschedulingPaused = false;

        /*
         * Unset the self-refresh flag
         */
            if (isSelfRefresh) {
                isSelfRefresh = false;
            }


        }

        @Override
        protected void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            if (isSelfRefresh == false) {
                isSelfRefresh = true;
            }

            refreshSettings();

        }

        @Override
        protected void onPause() {
            super.onPause();

            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        /*
         * Updates settings and summaries when a saved preference changes
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Assigned only by the three switch branches below. The other keys never use it.
            SwitchPreference switchPref;

            // These three keys are compared ignoring case, while the later branches use exact
            // equals.
            if (key.equalsIgnoreCase("preference_geolocation")) {
                switchPref = (SwitchPreference) findPreference(key);
                boolean geolocationChecked = sharedPreferences.getBoolean(key, false);

                // Copies the stored switch state into ApplicationSettings, counting an unset key
                // as false.
                applicationSettings.setReloadGeolocation(geolocationChecked);
            } else if (key.equalsIgnoreCase("preference_isha_end")) {
                switchPref = (SwitchPreference) findPreference(key);
                boolean ishaEndChecked = sharedPreferences.getBoolean(key, false);
                applicationSettings.setPreferenceIshaEnd(ishaEndChecked);
            } else if (key.equalsIgnoreCase("auto_settings_checked")) {
                switchPref = (SwitchPreference) findPreference(key);
                // An unset key counts as checked here, unlike the two switches above.
                boolean autoSettingsChecked = sharedPreferences.getBoolean(key, true);
                if (applicationSettings.isAutoSettingsAvailable()) {
                    // When auto settings are available, the switch mirrors the stored value and
                    // stays usable.
                    switchPref.setChecked(autoSettingsChecked);
                    switchPref.setEnabled(true);
                } else {
                /*
                 * Auto settings unavailable: uncheck and disable the switch and update its summary
                 */
                    if (autoSettingsChecked) {
                        switchPref.setChecked(false);
                    }
                    switchPref.setEnabled(false);
                    if (applicationSettings.getBMLocation() != null && applicationSettings.getBMLocation().getCountryName() != null) {
                        switchPref.setSummary(R.string.auto_settings_not_available);
                    } else {
                        switchPref.setSummary(R.string.auto_settings_not_available);
                    }
                    // From here on the switch is handled as unchecked, so the manual preferences
                    // are shown. The switch itself shows unchecked and disabled with the "not
                    // available" summary, which the code below leaves untouched.
                    autoSettingsChecked = false;
                }

                // The category holds the five manual calculation preferences found in onCreate's
                // case 0, so this branch relies on the prayer-times screen being the one loaded.
                PreferenceCategory category = (PreferenceCategory)findPreference("prayer_times_calculation");
                if (autoSettingsChecked) {
                /*
                 * Flag in settings
                 */
                    applicationSettings.setApplyAutoSettings(true, true);

                /*
                 * Hide the manual calculation preferences
                 */
                    category.removePreference(mManualCorrectionPref);
                    category.removePreference(mJuristicPref);
                    category.removePreference(mHighLatPref);
                    category.removePreference(mDstPref);
                    category.removePreference(conventionPref);
                } else {
                /*
                 * Turn auto settings off only when the switch is enabled
                 */
                    if (switchPref.isEnabled()) {
                        // When the switch was disabled because auto settings are unavailable, the
                        // stored flag is left unchanged here.
                        applicationSettings.setApplyAutoSettings(false, false);
                    }
                /*
                 * Show the manual calculation preferences
                 */
                    category.addPreference(conventionPref);
                    category.addPreference(mManualCorrectionPref);
                    category.addPreference(mJuristicPref);
                    category.addPreference(mHighLatPref);
                    category.addPreference(mDstPref);

                    updateCorrectionsSummary();

                    // The old summary is cleared only when the switch is usable, so a disabled
                    // switch keeps its "not available" text.
                    if (switchPref.isEnabled()) {
                        switchPref.setSummary("");
                    }

                    // Runs the prayer_times_conventions branch below so conventionPref's summary
                    // is refreshed now that it is visible again.
                    this.onSharedPreferenceChanged(sharedPreferences, "prayer_times_conventions");
                }
            /*
             * Show the convention summary when auto settings are checked
             */
                if (switchPref.isChecked()) {
                    // With no known location the summary is cleared to null; otherwise it shows
                    // getConventionSummary(false).
                    switchPref.setSummary((applicationSettings.getBMLocation() != null) ? (applicationSettings.getConventionSummary(false)) : (null));
                }

            } else

                if (key.equals("prayer_times_juristic")) {
                    // The resource name is built from the stored value, so an unset key gives
                    // "standard" and looks up the string prayer_juristic_standard. When no such
                    // string exists, getIdentifier returns 0 and the previous summary stays.
                    int id = this.getResources().getIdentifier("prayer_juristic_" + sharedPreferences.getString(key, "standard"), "string", this.getPackageName());
                    if (id != 0) {
                        mJuristicPref.setSummary(this.getString(id));
                    }
                } else if (key.equals("daylight_saving_time")) {
                    // Same pattern as the juristic branch: an unset value gives the resource name
                    // dst_auto, and id 0 leaves the summary unchanged.
                    int id = this.getResources().getIdentifier("dst_" + sharedPreferences.getString(key, "auto"), "string", this.getPackageName());
                    if (id != 0) {
                        mDstPref.setSummary(this.getString(id));
                    }
                } else if (key.equals("prayer_times_conventions")) {
                    conventionPref.setSummary(applicationSettings.getConventionSummary(true));
                } else if (key.equals("adjusted_high_lat_method")) {
                    // clearAdjustedHighLatMethod runs before getHighLatitudeRuleCode is read for
                    // the summary, on real changes and on every refresh alike.
                    applicationSettings.clearAdjustedHighLatMethod();
                    mHighLatPref.setSummary(applicationSettings.getHighLatitudeRuleCode());
                } else if (key.equals("detect_new_location")) {
                    // Nothing to update
                } else if (key.equals("prayer_names")) {
                    Preference pref = findPreference(key);
                    // Looks up a string array named prayer_names_ plus the stored value. With no
                    // stored value, the null default concatenates as the text "null".
                    int id = this.getResources().getIdentifier("prayer_names_" + sharedPreferences.getString(key, null), "array", this.getPackageName());
                    StringBuilder prayerNamesStringBuilder = new StringBuilder();
                    if (id != 0) {
                        String[] prayerNames = this.getResources().getStringArray(id);
                        for (String prayerName : prayerNames) {
                            prayerNamesStringBuilder.append(prayerName).append(", ");
                        }
                        // The loop appends ", " after every name, so the last two characters are
                        // removed: names A and B build "A, B, " and end as "A, B". When the array
                        // is missing or empty, the summary becomes empty text.
                        if (prayerNamesStringBuilder.toString().endsWith(", ")) {
                            prayerNamesStringBuilder.delete(prayerNamesStringBuilder.length() - 2, prayerNamesStringBuilder.length());
                        }
                    }
                    pref.setSummary(prayerNamesStringBuilder);
                } else if (key.equals("app_language")) {
                    // The language code is taken from ApplicationSettings, not from the
                    // shared-preference value passed in.
                    String languageCode = applicationSettings.getAppLanguageCode();
                    int id = this.getResources().getIdentifier("language_name_" + languageCode, "string", this.getPackageName());
                    appLanguagePref.setSummary(id);
                } else if (key.equals("distance_unit")) {
                    // The stored unit, "km" when unset, is saved into ApplicationSettings first.
                    // The label is then derived from getUseMiles: true gives the resource
                    // unit_miles, anything else gives unit_km.
                    applicationSettings.setDistanceUnit(sharedPreferences.getString(key, "km"));
                    String unitKey = "unit_";
                    if (applicationSettings.getUseMiles()) unitKey += "miles"; else unitKey+="km";
                    int id = this.getResources().getIdentifier(unitKey, "string", this.getPackageName());
                    distanceUnitPref.setSummary(id);

                }
        }

        private void updateCorrectionsSummary() {

        }

}
