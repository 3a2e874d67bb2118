/*
 * Runs the home screen: an action bar with the Gregorian and Hijri dates, a place label, a strip
 * of seven prayer-time tabs, and a scrolling list of theme cards. onCreate builds the views,
 * computes the prayer tabs, checks notification settings, loads the card definitions from cached
 * settings or from remote config, and prefetches an in-app review. onResume recolors the screen
 * and refreshes it. A new location arrives through the LocationManager callbacks or a place-picker
 * result; both paths store a new BMLocation in ApplicationSettings and then call
 * updatePrayersTime, which rebuilds the tabs and selects the current prayer. The inner
 * HomeCardsAdapter draws each Theme by its type and reads the activity's adjustPrayerTimes,
 * quranUtils and themeList directly.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.commons.BMApplication;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsMusulmanCalendarActivity;
import com.lansalio.bilalmuezzinapp.dialogs.ChangeLocationDialog;
import com.lansalio.bilalmuezzinapp.dialogs.NotificationDisabledWarning;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.models.home.Service;
import com.lansalio.bilalmuezzinapp.models.home.Setting;
import com.lansalio.bilalmuezzinapp.models.home.Theme;
import com.lansalio.bilalmuezzinapp.models.home.Themes;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.home.CustomAdapter;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.CustomToolbarView;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Passes itself as the listener argument to LocationManager.getInstance, so location outcomes come
 * back through onLocationRetrieved, onLocationDisabled, onRequestLocationRefused and onNoInternet
 * on this activity.
 */
public class HomeActivity2 extends BaseActivity implements LocationManager.LocationManagerListener {

    private ApplicationSettings applicationSettings;
    private Context context;
    private SharedPreferences mSharedPreferences;

    private ActionBar actionBar;
    private AppBarLayout appBar;
    private float scrollRange = -1;
    private float timeScale = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    private BillingManager billingManager;

    private TabLayout prayerNamesAndTimes;
    private TextView hijriDate;

    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Filled by updatePrayersTimeTabs as "name : time" pairs joined by ", ". Each rebuild appends
     * to the existing text.
     */
    private String prayerNameTimeSharing = "";
    /**
     * In onCreate and in onResume, appends the date (pattern "E d MMM yyyy", app locale) followed
     * by the short place name in parentheses, with no space between them.
     */
    private String prayerDatePlaceSharing = "";

    /**
     * Today's times, replaced on every tab rebuild. onCreate builds the tabs before it attaches
     * the card adapter, so the two-row cards in bind can read Fajr and Maghrib from here.
     */
    AdjustPrayerTimes adjustPrayerTimes;
    /**
     * Tab index from 0 to 6. It is written both by the tab-selection listener and by the
     * next-prayer lookup in updatePrayersTimeTabs.
     */
    private int nextPrayerIndex;
    private ImageView prayerImageBackground;

    private TextView placeName;
    private GridView simpleGrid;
    private CustomToolbarView mCustomToolbarView;

    /**
     * Set true in onCreate and cleared when updatePrayersTime starts a location lookup. With the
     * reload-geolocation setting on, that lookup runs once after creation instead of on every
     * resume.
     */
    private boolean firstLaunch = false;

    private QuranUtils quranUtils;
    /**
     * True while the notifications-disabled warning has been shown and notifications are still
     * off. onResume clears it once they are turned on.
     */
    private Boolean shouldDisplayWarningDialog;
    /**
     * Set just before the user is sent to the system location or wireless settings.
     */
    boolean comesFromSetings;
    private ReviewManager reviewManager;
    /**
     * Filled asynchronously by the review request made in onCreate. It stays null until that
     * request completes, or after it fails; openReviwPanel then falls back to the store page.
     */
    private ReviewInfo reviewInfo;

    private RecyclerView recyclerView;
    HomeCardsAdapter homeCardsAdapter;
    /**
     * Card data read directly by HomeCardsAdapter. Assigning a new list must be followed by
     * notifyDataSetChanged before the cards change.
     */
    List<Theme> themeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        super.onCreate(savedInstanceState);

        // When the app version differs from the saved one, the saved version is written first, so
        // the next launch passes this check. The welcome screen is then opened in place of this
        // activity.
        if(applicationSettings.getCurrentVersion() != applicationSettings.getSavedVersion()){
            //Update settings version.
            applicationSettings.setSharedPreferencesAsInteger("saved_version", applicationSettings.getCurrentVersion());
            startActivity(new Intent(HomeActivity2.this, WelcomeActivity.class));
            finish();
        }

        setContentView(R.layout.activity_home2);

        // setStatusBarColor exists from API 21, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. Color.parseColor throws IllegalArgumentException
        // unless the theme color is 6 or 8 hex digits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View customNav = inflater.inflate(R.layout.home_action_bar, null);

        hijriDate = customNav.findViewById(R.id.sub_title);
        TextView title = (TextView)customNav.findViewById(R.id.title);
        title.setText(new SimpleDateFormat("E d MMM yyyy",applicationSettings.getAppLocale()).format( applicationSettings.getDate()));

        // A tap anywhere on the custom title area, which holds both dates, opens the calendar
        // settings.
        customNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity2.this, SettingsMusulmanCalendarActivity.class);
                startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);

        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        placeName = (TextView) findViewById(R.id.place_name);
        placeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLocation();
            }
        });

        // Shows the saved place, or a prompt string when none is saved. onResume repeats this so a
        // place changed elsewhere is picked up.
        if (applicationSettings.getBMLocation() != null) {
            placeName.setText(applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            prayerDatePlaceSharing += new SimpleDateFormat("E d MMM yyyy", applicationSettings.getAppLocale()).format(applicationSettings.getDate())
                    + "(" + applicationSettings.getBMLocation().getShortFriendlyPlaceName() + ")";
        }else {
            placeName.setText(R.string.locale_me_text);
        }

        prayerImageBackground = (ImageView) findViewById(R.id.prayer_image_backgroud);

        prayerNamesAndTimes = (TabLayout) findViewById(R.id.tabs);

        // Set just before the first updatePrayersTime, so a stored location is refreshed once when
        // the reload setting is on.
        firstLaunch = true;
        updatePrayersTime();

        // Only one warning is chosen here: the notifications warning wins. The silent-mode check
        // is put off until onResume sees that notifications are back on.
        shouldDisplayWarningDialog = false;
        if (!areNotificationsEnabled()) {
            shouldDisplayWarningDialog = true;
            displayWarningDialogWhenNotificationsAreDesabled();
        } else if (isSilentOrVibrateMode()) {
            displayWarningDialogForSilentOrVibrateMode();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Initialize the RecyclerView
        recyclerView = findViewById(R.id.cards_list);

        // Set the LayoutManager
        recyclerView.setLayoutManager(layoutManager);

        // Initialize the data source
        themeList = new ArrayList<>();

        quranUtils = QuranUtils.getInstance(this);

        // Cached themes skip remote config entirely. Only the first run, or a run with nothing
        // cached, fetches and then caches them in fetchConf.
        if(applicationSettings.getThemes() == null){
            // Get remote config instance
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Fetch the config at most once an hour
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Set default Remote Config parameter values.
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_home_config_defaults);
            // homeCardsAdapter is assigned further down. The completion listener is delivered on
            // the main thread, so it cannot run before onCreate returns and the adapter exists.
            fetchConf();
        }
        else {
            themeList = applicationSettings.getThemes().getThemes();
        }

        // Initialize the adapter
        homeCardsAdapter = new HomeCardsAdapter();

        // Set the adapter
        recyclerView.setAdapter(homeCardsAdapter);

        // Registry review manager
        reviewManager = ReviewManagerFactory.create(context);;
        // Requests the review info ahead of time, so openReviwPanel can launch the in-app flow at
        // once. A failed request leaves reviewInfo null.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            } else {
                // There was some problem
                reviewInfo = null;
            }
        });
    }

    /**
     * This handler is used by the location-disabled dialog. It opens the system location
     * settings.
     */
    class OpenSettings implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Marks that the user left for system settings, then opens the location source
            // settings screen.
            comesFromSetings = true;
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);
        }
    }

    /**
     * Tags the user through OneSignal on every call. If review info was prefetched, it launches
     * the in-app review flow and shows a toast when that flow completes. Otherwise it opens the
     * store listing.
     */
    public void openReviwPanel(){
        OneSignal.sendTag("rating_app", "ok");

        if(reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(HomeActivity2.this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                Toast toast = Toast.makeText(HomeActivity2.this, "Evaluation terminée, Merci !", Toast.LENGTH_SHORT);
                toast.show();
            });
        }
        else {
            final String appPackageName = BMApplication.getContext().getPackageName(); // getPackageName() from Context or Activity object

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both gradient stops are the same color, so the result is a solid fill. The "#CC" prefix
        // is the alpha byte: 0xCC = 204/255, about 80% opacity. This requires the theme color to
        // be exactly 6 hex digits.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#CC"+applicationSettings.getSelectedThemeColor()), Color.parseColor("#CC"+applicationSettings.getSelectedThemeColor())});
        gradient.setCornerRadius(0f);
        findViewById(R.id.gradient_open).setBackgroundDrawable(gradient);

        // Re-read on every resume, so the Hijri date follows changes made in the calendar settings
        // opened from the title.
        setHijriDate();

        if (applicationSettings.getBMLocation() != null) {
            placeName.setText(applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            prayerDatePlaceSharing += new SimpleDateFormat("E d MMM yyyy", applicationSettings.getAppLocale()).format(applicationSettings.getDate())
                    + "(" + applicationSettings.getBMLocation().getShortFriendlyPlaceName() + ")";
        } else {
            placeName.setText(R.string.locale_me_text);
        }

        // Completes the check deferred in onCreate. Once notifications are enabled, the flag is
        // cleared and the silent-mode check runs. While they stay off, nothing is shown again.
        if (shouldDisplayWarningDialog) {
            if ((areNotificationsEnabled())) {
                shouldDisplayWarningDialog = false;
                if (isSilentOrVibrateMode()) {
                    displayWarningDialogForSilentOrVibrateMode();
                }
            }
        }

        // Runs on every resume. It refreshes the tabs and app widgets after the user returns from
        // settings or location screens.
        updatePrayersTime();
    }

    private void setHijriDate(){
        hijriDate.setText(applicationSettings.getHijriDateString());
    }

    private void fetchConf(){
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
                // Reads the key whether or not the fetch succeeded. On failure getString yields
                // the last activated value, or the XML defaults set in onCreate.
                String jsonString = firebaseRemoteConfig.getString("app_settings_android_v3");
                Gson gson = new GsonBuilder().create();
                Themes themes = gson.fromJson(jsonString, Themes.class);

                // Gson returns null for an empty string. In that case themes.getThemes throws, the
                // exception is swallowed, and themeList and the cached themes stay unchanged.
                try {
                    themeList = themes.getThemes();
                    applicationSettings.setThemes(themes);
                    // Notify the adapter of the changes
                    homeCardsAdapter.notifyDataSetChanged();
                }catch (Exception ex){
                }
            }
        });
    }

    /**
     * The context must be a HomeActivity2 instance; any other Context fails the cast with
     * ClassCastException.
     */
    public static void retrieveLocation(Context context) {
        LocationManager.getInstance(context, (HomeActivity2) context).retrieveLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. An empty result array, which is what a cancelled
        // request produces, is not forwarded to LocationManager at all.
        if (requestCode == LocationManager.REQUEST_LOCATION_PERMISSION && grantResults.length > 0 ) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationManager.getInstance(this, this).onRequestPermissionsResult(true);
            } else {
                LocationManager.getInstance(this, this).onRequestPermissionsResult(false);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationDisabled() {
        AlertDialog dialog =  new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_location_disabled)
                .setCancelable(true)
                .setNegativeButton(R.string.action_dialog_cancel, null)
                .setPositiveButton(R.string.action_button_dialog_ok, new OpenSettings())
                .show();

        // The message view exists only after show() has created the dialog's content, so the font
        // has to be applied after show().
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf"));
    }

    @Override
    public void onLocationRetrieved(Location location) {
        if (location != null) {
            // A null location is ignored. Otherwise the settings instance is rebuilt around the
            // new BMLocation, and the label and prayer tabs are refreshed from it.
            applicationSettings = ApplicationSettings.getInstance(this, new BMLocation(this, location), true);
            placeName.setText(applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            updatePrayersTime();
        }
    }

    @Override
    public void onRequestLocationRefused() {

    }

    @Override
    public void onNoInternet() {
        comesFromSetings = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialg_no_internet_text)
                .setCancelable(true)
                .setNegativeButton(R.string.action_dialog_cancel, null)
                .setPositiveButton(R.string.action_button_dialog_ok, (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .show();
    }

    /**
     * Rebuilds the seven tabs from today's times, attaches the selection styling, then selects the
     * current prayer's tab. removeAllTabs comes first so that repeated calls from onCreate,
     * onResume and location updates do not stack duplicate tabs.
     */
    private void updatePrayersTimeTabs() {
        adjustPrayerTimes = PrayerTimesService.getInstance(applicationSettings).getDayPrayerTimes(new Date());

        prayerNamesAndTimes.removeAllTabs();

        // Add 7 tabs, one per prayer name and time
        for (int i = 0; i < 7; i++) {
            // Prayer names come from PrayerTimes by tab index. A null name is shown as "-".
            String prayerName = PrayerTimes.getSharredInstanceInstance(applicationSettings).getPrayerName(i, HomeActivity2.this);
            if (prayerName == null) {
                prayerName = "-";
            }
            View tabView = LayoutInflater.from(this).inflate(R.layout.prayer_name_time, null);
            TextView txt1 = (TextView) tabView.findViewById(R.id.prayer_name);
            TextView txt2 = (TextView) tabView.findViewById(R.id.prayer_time);

            // Tab order is 0 Fajr, 1 dhuha, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha, 6 qiyama. A missing
            // time shows "--:--" and is left out of the sharing text. For example, with only Fajr
            // and Dhuhr set, this appends "Fajr : t1, Dhuhr : t2". Only Fajr is written without a
            // leading ", ".
            if (i == 0) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.getFajr() != null ? adjustPrayerTimes.getFajr().getStartTime() : "--:--");
                if (adjustPrayerTimes.getFajr() != null) {
                    prayerNameTimeSharing += prayerName + " : " + adjustPrayerTimes.getFajr().getStartTime();
                }
            } else if (i == 1) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.dhuha != null ? adjustPrayerTimes.dhuha.getStartTime() : "--:--");
                if (adjustPrayerTimes.dhuha != null) {
                    prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.dhuha.getStartTime();
                }
            } else if (i == 2) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.getDhuhr() != null ? adjustPrayerTimes.getDhuhr().getStartTime() : "--:--");
                if (adjustPrayerTimes.getDhuhr() != null) {
                        prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.getDhuhr().getStartTime();
                }
            } else if (i == 3) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.getAsr() != null ? adjustPrayerTimes.getAsr().getStartTime() : "--:--");
                if (adjustPrayerTimes.getAsr() != null) {
                    prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.getAsr().getStartTime();
                }
            } else if (i == 4) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.getMaghrib() != null ? adjustPrayerTimes.getMaghrib().getStartTime() : "--:--");
                if (adjustPrayerTimes.getMaghrib() != null) {
                    prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.getMaghrib().getStartTime();
                }
            } else if (i == 5) {
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.getIsha() != null ? adjustPrayerTimes.getIsha().getStartTime() : "--:--");
                if (adjustPrayerTimes.getIsha() != null) {
                    prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.getIsha().getStartTime();
                }
            } else if (i == 6){
                txt1.setText(prayerName);
                txt2.setText(adjustPrayerTimes.qiyama != null ? adjustPrayerTimes.qiyama.getStartTime() : "--:--");
                if (adjustPrayerTimes.qiyama != null) {
                    prayerNameTimeSharing += ", " + prayerName + " : " + adjustPrayerTimes.qiyama.getStartTime();
                }
            }

            prayerNamesAndTimes.addTab(prayerNamesAndTimes.newTab().setCustomView(tabView));
        }

        // The selected tab is drawn at 17sp bold and unselected tabs drop back to 12sp regular.
        // This listener is attached after the tabs are added, so the first selection made below
        // gets this styling.
        prayerNamesAndTimes.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView txt1 = (TextView) view.findViewById(R.id.prayer_name);
                TextView txt2 = (TextView) view.findViewById(R.id.prayer_time);
                txt1.setTextSize(17);
                txt2.setTextSize(17);
                txt1.setTypeface(Typeface.DEFAULT_BOLD);
                txt2.setTypeface(Typeface.DEFAULT_BOLD);

                // Each position picks a background image and sets nextPrayerIndex to that tab.
                // Positions 5 and 6 share the same image.
                if (prayerNamesAndTimes.getSelectedTabPosition() == 0) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_sobh);
                    nextPrayerIndex = 0;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 1) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_shourok);
                    nextPrayerIndex = 1;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 2) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_dohr);
                    nextPrayerIndex = 2;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 3) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_asr);
                    nextPrayerIndex = 3;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 4) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_marghreb);
                    nextPrayerIndex = 4;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 5) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_icha);
                    nextPrayerIndex = 5;
                } else if (prayerNamesAndTimes.getSelectedTabPosition() == 6) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_icha);
                    nextPrayerIndex = 6;
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();

                if (view != null) {
                    TextView txt1 = (TextView) view.findViewById(R.id.prayer_name);
                    TextView txt2 = (TextView) view.findViewById(R.id.prayer_time);
                    txt1.setTypeface(Typeface.DEFAULT);
                    txt2.setTypeface(Typeface.DEFAULT);
                    txt1.setTextSize(12);
                    txt2.setTextSize(12);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // With no saved location the selected tab is left unchanged. The next prayer is counted
        // in the tabs' order (0 fajr to 6 qiyama). The early return skips reselecting a tab that
        // is already selected.
        if (applicationSettings.getBMLocation() != null) {
            // For example, a lookup result of -1 selects tab 5, the Isha tab.
            nextPrayerIndex = adjustPrayerTimes.getPrayerTimeId(new Date());
            if (nextPrayerIndex == -1) {
                nextPrayerIndex = 5;
            }
            if(nextPrayerIndex == prayerNamesAndTimes.getSelectedTabPosition()){
                return;
            }

            TabLayout.Tab currentTab = prayerNamesAndTimes.getTabAt(nextPrayerIndex);
            if (currentTab != null) {
                // select() is posted to run on a later pass of the UI thread, after the tabs just
                // added, rather than inside this rebuild.
                prayerNamesAndTimes.post(new Runnable() {
                    @Override
                    public void run() {
                        currentTab.select();
                    }
                });
            }
        }
    }

    public void updatePrayersTime() {
        if (applicationSettings != null) {
            // Starts a location lookup when nothing is saved, or once after creation when the
            // reload setting is on. The tabs are still rebuilt immediately from whatever location
            // is stored; onLocationRetrieved rebuilds them again later.
            if (applicationSettings.getBMLocation() == null || (applicationSettings.isReloadGeolocation() && firstLaunch)) {
                firstLaunch = false;
                retrieveLocation(this);
            }

            // Broadcasts the app-widget update action so widgets redraw with the current times.
            sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));

            updatePrayersTimeTabs();
        }
    }

    public void changeLocation() {
        ChangeLocationDialog.show(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a Places Autocomplete result. RESULT_OK turns the chosen place
        // into a BMLocation, stores it in the settings and refreshes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                BMLocation location = new BMLocation(this, Autocomplete.getPlaceFromIntent(data));
                applicationSettings = ApplicationSettings.getInstance(this, new BMLocation(this, location), true);
                placeName.setText(applicationSettings.getBMLocation().getShortFriendlyPlaceName());
                updatePrayersTime();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    private boolean areNotificationsEnabled() {
        // Reflects the app-level notification switch in system settings.
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
    }

    private boolean isSilentOrVibrateMode() {
        AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Treats a notification-stream volume of 0 as silent or vibrate. The ringer mode itself is
        // not read.
        return aManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0;
    }

    private boolean isCleanMasterPackageInstalled() {
        // Probes for one fixed package name. NameNotFoundException leaves the result false.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo("com.cleanmaster.mguard", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed; //true if the Clean Master application is installed.
    }

    public void displayWarningDialogWhenNotificationsAreDesabled() {
        NotificationDisabledWarning.show(context);
    }

    public void displayWarningDialogForSilentOrVibrateMode() {
    }

    /**
     * Draws one card per Theme. At most one card is expanded at a time, and selectedItem records
     * its adapter position.
     */
    public class HomeCardsAdapter extends RecyclerView.Adapter<HomeCardsAdapter.CardViewHolder> {

        private static final int UNSELECTED = -1;

        /**
         * UNSELECTED (-1) means no card is expanded.
         */
        private int selectedItem = -1;
        private RecyclerView recyclerView;

        public class CardViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
            private CardView cardView;
            private ExpandableLayout expandableLayout;
            private GothamTextView showMore;

            private LinearLayout header, specialContent;

            private ImageButton row1Icon, row2Icon, themeIcon;
            private GothamTextView row1Text, row1Value, row2Text, row2Value, themeName, in_app_message, surateIndexContent;

            private ImageView imageAds;
            private LinearLayout cardContent, inAppMessageContent, servicesContent;

            // index Sura and Aya
            int suraIndex = 0, ayaIndex  = 0;

            private GridView visibleServices, goneServices;

            public CardViewHolder(View itemView) {
                super(itemView);

                cardView = itemView.findViewById(R.id.card_view);
                expandableLayout = itemView.findViewById(R.id.expandable_layout);
                // The overshoot interpolator makes the expansion pass its end size slightly before
                // settling. The update listener drives the auto-scroll in onExpansionUpdate.
                expandableLayout.setInterpolator(new OvershootInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);

                showMore = itemView.findViewById(R.id.show_more);

                header = itemView.findViewById(R.id.header);
                specialContent = itemView.findViewById(R.id.special_content);

                row1Icon = itemView.findViewById(R.id.row_1_icon);
                row1Text = itemView.findViewById(R.id.row_1_text);
                row1Value = itemView.findViewById(R.id.row_1_value);

                row2Icon = itemView.findViewById(R.id.row_2_icon);
                row2Text = itemView.findViewById(R.id.row_2_text);
                row2Value = itemView.findViewById(R.id.row_2_value);

                themeIcon = itemView.findViewById(R.id.theme_icon);
                themeName = itemView.findViewById(R.id.theme_name);

                imageAds = itemView.findViewById(R.id.bilal_ads);
                cardContent = itemView.findViewById(R.id.card_content);
                inAppMessageContent = itemView.findViewById(R.id.in_app_message_content);
                servicesContent = itemView.findViewById(R.id.services_content);

                in_app_message = itemView.findViewById(R.id.in_app_message);
                surateIndexContent = itemView.findViewById(R.id.in_app_message_2);

                // Only the header toggles expansion; taps elsewhere on the card are handled per
                // type in bind.
                header.setOnClickListener(this);


                visibleServices = itemView.findViewById(R.id.visible_services);
                goneServices = itemView.findViewById(R.id.gone_services);
            }

            /**
             * Chooses one of three layouts from theme.getType(): "ads" shows only the image,
             * "in_app_message" shows today's verse, and any other type shows the icon, title and
             * service grid. Every branch explicitly hides the sections it does not use, because a
             * recycled holder may still show another type's views.
             */
            public void bind() {

                int position = getAdapterPosition(); // gets item position
                Theme theme = themeList.get(position);

                if("ads".equals(theme.getType())) {
                    if(cardContent.getVisibility() == View.VISIBLE){
                        cardContent.setVisibility(View.GONE);
                    }

                    if(imageAds.getVisibility() == View.GONE) {
                        imageAds.setVisibility(View.VISIBLE);
                    }

                    if(inAppMessageContent.getVisibility() == View.VISIBLE){
                        inAppMessageContent.setVisibility(View.GONE);
                    }

                    imageAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The review branch is taken only when the first service is titled
                            // "bilalmuezzin_review". The other branch needs a non-null services
                            // list with at least one entry whose action is a URI.
                            if(theme.getServices() != null && "bilalmuezzin_review".equals(theme.getServices().get(0).getTitle())) {
                                openReviwPanel();
                            }
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ads");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, theme.getServices().get(0).getTitle());
                                bundle.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "home_ads");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theme.getServices().get(0).getAction()));
                                // NEW_TASK is required because the intent is started from the
                                // application context, not from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            }
                        }
                    });
                }
                else if("in_app_message".equals(theme.getType())){
                    if (cardContent.getVisibility() == View.GONE) {
                        cardContent.setVisibility(View.VISIBLE);
                    }

                    if (imageAds.getVisibility() == View.VISIBLE) {
                        imageAds.setVisibility(View.GONE);
                    }

                    if (servicesContent.getVisibility() == View.VISIBLE) {
                        servicesContent.setVisibility(View.GONE);
                    }

                    if (inAppMessageContent.getVisibility() == View.GONE) {
                        inAppMessageContent.setVisibility(View.VISIBLE);
                    }

                    List<Setting> settings = theme.getSettings();

                    Date today = new Date();
                    // Today's date is formatted as dd/MM/yyyy, and a setting matches only if its
                    // date string has that exact form.
                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    String todayDate = format.format(today);

                    for (Setting setting
                            : settings) {
                        if (todayDate.equals(setting.getDate())) {
                            // Settings hold 1-based numbers. For example, sura 2 and verset 5
                            // become suraIndex 1 and ayaIndex 4, and the label shows "verset : 5".
                            // With no matching date, the holder keeps its previous indexes, which
                            // start at 0 and 0.
                            suraIndex = setting.getSura() - 1;
                            ayaIndex = setting.getVerset() - 1;
                            break;
                        }
                    }

                    // Both indexes must be inside the Quran data's ranges; otherwise get throws
                    // IndexOutOfBoundsException.
                    Sura sura = quranUtils.getAllSuras().get(suraIndex);
                    Aya aya = sura.getAyas(true).get(ayaIndex);

                    // Prefers the translation and falls back to the Arabic text when there is
                    // none.
                    String verseText = (aya.getTranslationContent() != null) ? aya.getTranslationContent() : aya.getArabicContent();

                    in_app_message.setText(verseText);
                    surateIndexContent.setText("Sourate "+sura.getNameTransliteration()+", verset : "+(ayaIndex+1));

                    cardContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), QuranReadingListeningActivity.class);
                            // The indexes passed to the reading screen are zero-based.
                            intent.putExtra("sura_index", suraIndex);
                            intent.putExtra("aya_index", ayaIndex);
                            view.getContext().startActivity(intent);
                        }
                    });
                }
                else {
                    if (imageAds.getVisibility() == View.VISIBLE) {
                        imageAds.setVisibility(View.GONE);
                    }

                    if (cardContent.getVisibility() == View.GONE) {
                        cardContent.setVisibility(View.VISIBLE);
                    }

                    if (inAppMessageContent.getVisibility() == View.VISIBLE) {
                        inAppMessageContent.setVisibility(View.GONE);
                    }

                    if (servicesContent.getVisibility() != View.VISIBLE) {
                        servicesContent.setVisibility(View.VISIBLE);
                    }

                    boolean isSelected = (position == selectedItem);

                    // getIdentifier returns 0 for an unknown drawable name. For the title, an
                    // unknown string name makes getString(0) throw Resources.NotFoundException.
                    int identifier = getResources().getIdentifier(theme.getIcon(), "drawable",
                            getApplicationContext().getPackageName());
                    themeIcon.setImageResource(identifier);

                    themeName.setText(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier(theme.getTitle(), "string",
                            getApplicationContext().getPackageName())));

                    showMore.setText("Plus");
                    showMore.setSelected(isSelected);
                    // Restores the expanded state without animation, so a recycled holder matches
                    // selectedItem.
                    expandableLayout.setExpanded(isSelected, false);

                    List<Service> services = theme.getServices();

                    if ("theme".equals(theme.getType())) {
                        if (specialContent.getVisibility() == View.VISIBLE) {
                            specialContent.setVisibility(View.GONE);
                        }

                        if (visibleServices.getVisibility() == View.GONE) {
                            visibleServices.setVisibility(View.VISIBLE);
                        }

                        List<Service> services1 = services;
                        List<Service> services2 = new ArrayList<>();

                        // Splits the services into two grids. For example, 6 services put 4 in the
                        // visible grid and 2 in the hidden grid, and show the "Plus" view; 3
                        // services all go in the visible grid, and "Plus" is hidden. Exactly 4
                        // leaves the hidden grid empty and does not change the "Plus" view's
                        // visibility.
                        if (services.size() >= 4) {
                            services1 = services.subList(0, 4);
                            if (services.size() > 4) {
                                if (showMore.getVisibility() == View.GONE) {
                                    showMore.setVisibility(View.VISIBLE);
                                }
                                services2 = services.subList(4, services.size());
                            }
                        } else if (showMore.getVisibility() == View.VISIBLE) {
                            showMore.setVisibility(View.GONE);
                        }

                        CustomAdapter customAdapterVisibles = new CustomAdapter(getApplicationContext(), services1);
                        visibleServices.setAdapter(customAdapterVisibles);

                        CustomAdapter customAdapterGone = new CustomAdapter(getApplicationContext(), services2);
                        goneServices.setAdapter(customAdapterGone);
                    } else {
                        if (specialContent.getVisibility() == View.GONE) {
                            specialContent.setVisibility(View.VISIBLE);
                        }

                        if (visibleServices.getVisibility() == View.VISIBLE) {
                            visibleServices.setVisibility(View.GONE);
                        }

                        // This two-row card needs at least two services. Its values come from
                        // today's Fajr and Maghrib in adjustPrayerTimes, and a missing time is
                        // shown as "--:--".
                        identifier = getResources().getIdentifier(theme.getServices().get(0).getIcon(), "drawable",
                                getApplicationContext().getPackageName());
                        row1Icon.setImageResource(identifier);

                        row1Text.setText(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier(theme.getServices().get(0).getTitle(), "string",
                                getApplicationContext().getPackageName())));
                        row1Value.setText(adjustPrayerTimes.getFajr() != null ? adjustPrayerTimes.getFajr().getStartTime() : "--:--");

                        identifier = getResources().getIdentifier(theme.getServices().get(1).getIcon(), "drawable",
                                getApplicationContext().getPackageName());
                        row2Icon.setImageResource(identifier);

                        row2Text.setText(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier(theme.getServices().get(1).getTitle(), "string",
                                getApplicationContext().getPackageName())));
                        row2Value.setText(adjustPrayerTimes.getMaghrib() != null ? adjustPrayerTimes.getMaghrib().getStartTime() : "--:--");
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Collapses the currently expanded card if its holder is on screen. Tapping that
                // same card again leaves selectedItem at UNSELECTED. Tapping a different card
                // expands it and records its position. For example, with card 0 open, tapping card
                // 2 closes 0 and opens 2.
                final CardViewHolder holder = (CardViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
                if (holder != null) {
                    holder.showMore.setSelected(false);
                    holder.showMore.setText("Plus");
                    holder.expandableLayout.collapse();
                }

                int position = getAdapterPosition();
                if (position == selectedItem) {
                    selectedItem = UNSELECTED;
                } else {
                    showMore.setSelected(true);
                    showMore.setText("Moins");
                    expandableLayout.expand();
                    selectedItem = position;
                }
            }

            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // While a card expands, the list scrolls so the growing card stays visible.
                if (state == ExpandableLayout.State.EXPANDING) {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
            }
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate item layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_home_card, parent, false);

            // The parent passed here is the RecyclerView itself. Holders use this reference to
            // find the previously expanded card and to scroll.
            recyclerView = (RecyclerView) parent;

            return new CardViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's current list, so a reassigned themeList is counted at the next
            // notifyDataSetChanged.
            return themeList.size();
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            // bind gets the position from getAdapterPosition instead of using the position
            // argument.
            holder.bind();
        }
    }
}
