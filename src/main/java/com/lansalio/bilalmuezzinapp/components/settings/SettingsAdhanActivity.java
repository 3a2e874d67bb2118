/*
 * Shows the adhan notification settings as a preference list under a themed toolbar. onCreate
 * applies the saved theme and status-bar colour and loads the preferences from the
 * settings_notifications resource. It then looks up four of them by key and attaches click
 * handlers. These open the sound settings, the help screen or the feedback form, or schedule a
 * test adhan. setContentView reads screenTitle, so onCreate assigns it before super.onCreate, and
 * a shared static listener keeps the LED list preference's summary in step with its stored value.
 */
package com.lansalio.bilalmuezzinapp.components.settings;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.FeedbackActivity;
import com.lansalio.bilalmuezzinapp.activities.PrayerTimesNotificationSettingActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.util.notification.AdhanReceiver;
import com.lansalio.bilalmuezzinapp.util.notification.NotificationChannelHelper;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class SettingsAdhanActivity extends AppCompatPreferenceActivity {
    /**
     * Shared by every preference it is bound to, it only changes the summary. Returning true lets
     * the new value be saved. Preferences that are not a ListPreference keep their summary
     * untouched.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue matches against entryValues. A stored value found at position 2
                // shows entries[2] as the summary, while a value not in the list gives -1 and
                // clears the summary to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            }
            return true;
        }
    };

    private Context context;
    private String screenTitle;
    private ApplicationSettings applicationSettings;

    private Preference preferenceNotificationSound;
    private Preference preferenceNotificationAdhanTest;
    private Preference preferenceNotificationAdhanHelp;
    private Preference preferenceNotificationAssistance;
    private Preference preferenceNotificationType;


    @Override
    public void setContentView(int layoutResID) {

        // Inflated against a throwaway LinearLayout with attachToRoot false, so the root's layout
        // params are resolved without adding it to any parent.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.activity_setting_details,
                new LinearLayout(this), false);

        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.setting_details_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        GothamTextView title = (GothamTextView) contentView.findViewById(R.id.setting_details_title);
        title.setText(screenTitle);

        // Up navigation simply finishes this activity, returning to whatever screen opened it.
        toolbar.setNavigationOnClickListener(new AdhanNavigationClickListener());

        // The requested preference layout is placed inside content_wrapper, below the toolbar.
        LayoutInflater.from(this).inflate(layoutResID,
                (ViewGroup) contentView.findViewById(R.id.content_wrapper), true);

        // This is the View overload, so it installs the wrapper instead of calling this method
        // again.
        setContentView(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        // Assigned ahead of any setContentView call, because that method copies it into the
        // toolbar title.
        screenTitle = "Notification de l'Adhan";
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is applied before super.onCreate so that views created from then on use it.
        setTheme(applicationSettings.getSelectedThemeColorId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The '#' is prepended here, so the stored colour is expected as bare hex digits for
            // Color.parseColor.
            window.setStatusBarColor(Color.parseColor("#"+applicationSettings.getSelectedThemeColor()));
        }
        super.onCreate(savedInstanceState);
        try {
            addPreferencesFromResource(R.xml.settings_notifications);
        } catch (ClassCastException e) {

        }
        // These keys must exist in settings_notifications, since setUpPreferencesListeners calls
        // methods on the results directly.
        preferenceNotificationSound = findPreference("preference_adhan_notification_sound");
        preferenceNotificationAdhanTest = findPreference("preference_adhan_notification_test");
        preferenceNotificationAdhanHelp = findPreference("preference_adhan_notification_help");
        preferenceNotificationAssistance = findPreference("preference_adhan_notification_assistance");
        setUpPreferencesListeners();
        // Only the LED preference gets its summary bound. The call also fills that summary from
        // the currently stored value at once, instead of waiting for a change.
        bindPreferenceSummaryToValue(findPreference("preference_adhan_notification_led"));

    }


    /**
     * An inner, non-static class, so it can call finish on the enclosing activity.
     */
    class AdhanNavigationClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }


    /*
     * Sets up the click listeners of the notification preferences
     */
    private void setUpPreferencesListeners() {

        /*
         * Adhan sound settings pref
         */
        preferenceNotificationSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent conventionsIntent = new Intent(SettingsAdhanActivity.this, PrayerTimesNotificationSettingActivity.class);
                startActivity(conventionsIntent);

                return true;
            }
        });

        /*
         * Adhan test pref: schedules a test adhan in 10 seconds
         */
        preferenceNotificationAdhanTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Builds an android.resource URI that addresses the bundled raw adhan audio by its
                // resource id within this package.
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+ context.getPackageName() + "/" +R.raw.makkah_adhan );

                NotificationChannelHelper.Companion notificationHelper = NotificationChannelHelper.Companion;

                // The test channel is created, with high importance and this sound, before the
                // alarm is set. On newer Android releases a notification's sound and importance
                // come from its channel.
                notificationHelper.createNotificationChannel(getApplicationContext(),
                        NotificationManager.IMPORTANCE_HIGH,
                        false,
                        "com.lansalio.bilalmuezzinapp.adhanTest",
                        "Adhan test",
                        "Adhan test",
                        soundUri,
                        true);
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);


                Intent adhanTestIntent=new Intent(context,AdhanReceiver.class);
                adhanTestIntent.setAction("com.lansalio.bilalmuezzinapp.ADHAN_TEST");
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
                // tap, so AlarmManager replaces a still-pending test alarm instead of adding a
                // second one. FLAG_IMMUTABLE stops the receiving side from altering the intent.
                PendingIntent pendingIntentAdhanTest = PendingIntent.getBroadcast(context, 0, adhanTestIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // On M and later, setExactAndAllowWhileIdle lets the alarm fire even in Doze,
                // while older releases use setExact. Both use ELAPSED_REALTIME_WAKEUP, which
                // counts from boot and wakes the device, so changing the wall clock does not move
                // it. The 10000 ms matches the 10 seconds announced in the toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+10000, pendingIntentAdhanTest);
                } else {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+10000, pendingIntentAdhanTest);
                }
                Toast.makeText(context, "Un Adhan de test sera créé dans 10 secondes", Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        /*
         * Adhan help pref
         */
        preferenceNotificationAdhanHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent helpIntent = new Intent(SettingsAdhanActivity.this, NotificationsHelpActivity.class);
                startActivity(helpIntent);
                return true;
            }
        });

        /*
         * Assistance pref
         */
        preferenceNotificationAssistance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                feedbackIntent.putExtra("email", "contact@support.example");
                feedbackIntent.putExtra("with_info", true);
                feedbackIntent.putExtra("from_settings", true);

                context.startActivity(feedbackIntent);
                return true;
            }
        });

    }

    /*
     * Set up a method that updates the summary text of supplied list preferences, based on the selected values
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }
}
