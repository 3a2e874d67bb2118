/*
 * Builds the home screen: a themed action bar with the Gregorian and Hijri dates, the current
 * place, a row of six prayer-time tabs over a background picture, and a paged, reorderable grid of
 * dashboard icons that each open a feature screen. Settings come from the shared
 * ApplicationSettings and are reread in onResume, so the place label, Hijri date, theme gradient
 * and prayer tabs refresh after any screen this activity opens. Location changes arrive through
 * the LocationManager listener callbacks or through onActivityResult, and each path stores the new
 * place and then calls updatePrayersTime. updatePrayersTime rebuilds the tabs, builds the share
 * text and posts selection of the next prayer's tab. onCreate and onResume also check notification
 * permission and notification volume, and show warning dialogs when needed.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.duas.DuasActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogieActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.FriseActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.QuizActivity;
import com.lansalio.bilalmuezzinapp.components.quran.QuranActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.ProgramsPickerActivity;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsMusulmanCalendarActivity;
import com.lansalio.bilalmuezzinapp.dialogs.ChangeLocationDialog;
import com.lansalio.bilalmuezzinapp.dialogs.NotificationDisabledWarning;
import com.lansalio.bilalmuezzinapp.dialogs.SilentWarningDialog;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.models.home.DashboardIcons;
import com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.OnPageChangedListener;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGrid;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own LocationManager listener, so location results, refusals and no-internet cases
 * all come back to the callbacks below.
 */
public class HomeActivity extends BaseActivity implements LocationManager.LocationManagerListener {

    /**
     * Index (0 to 5) of the tab that is or should be selected; written both by the tab listener
     * and by the next-prayer lookup in updatePrayersTimeTabs.
     */
    private int nextPrayerIndex;
    private BillingManager billingManager;
    /**
     * Times of the six prayers for today, recomputed on every tab rebuild and read by index when
     * tab labels and share text are filled.
     */
    AdjustPrayerTimes adjustPrayerTimes;

    private PagedDragDropGrid pagedDragDropGrid;
    private TextView placeName;
    private TextView hijriDate;
    private ActionBar actionBar;
    private ApplicationSettings applicationSettings;
    private DashboardIconsAdapter dashboardIconsAdapter;
    private LinearLayout indicatorLayout;
    private ImageView prayerImageBackground;
    private TabLayout prayerNamesAndTimes;
    Context context;

    /**
     * Share text listing every prayer as "name : time", joined by ", "; rebuilt from empty on
     * every tab rebuild so old times never remain.
     */
    String prayerNameTimeSharing ="";
    /**
     * Formatted date followed by the place name in parentheses, with no space between them; stays
     * empty while no location is stored.
     */
    private String prayerDatePlaceSharing = "";

    /**
     * True while a notifications-disabled warning has been shown and notifications have not yet
     * been seen enabled; onResume reads it to know when to move on to the silent-mode check.
     */
    private Boolean shouldDisplayWarningDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that inflated
        // views pick up the chosen colour.
        int selectedThemeColorId = ApplicationSettings.getInstance(this).getSelectedThemeColorId();
        setTheme(selectedThemeColorId);
        super.onCreate(savedInstanceState);
        this.applicationSettings = ApplicationSettings.getInstance(this);

        this.billingManager = new BillingManager(HomeActivity.this);

        context = this;

        setTheme(this.applicationSettings.getSelectedThemeColorId());


        // When the stored version differs from the running one, the new version is saved first so
        // the welcome screen opens only once per version. finish() does not end this method, so
        // the layout below is still built.
        if (this.applicationSettings.getCurrentVersion() != this.applicationSettings.getSavedVersion()) {
            this.applicationSettings.setSharedPreferencesAsInteger("saved_version",
                    this.applicationSettings.getCurrentVersion());
            startActivity(new Intent(this, WelcomeActivity.class));
            this.finish();
        }

        // setContentView after processing if there is a welcome page
        setContentView(R.layout.activity_home);

        /**
         * Set the home action bar
         */
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The custom action bar layout is inflated without a parent because setCustomView attaches
        // it later.
        final View actionBarView = inflater.inflate(R.layout.home_action_bar, null);
        this.hijriDate = (TextView) actionBarView.findViewById(R.id.sub_title);
        final TextView title = (TextView) actionBarView.findViewById(R.id.title);
        // Title shows the app's date in the app locale, using the "E d MMM yyyy" pattern (short
        // weekday, day, short month, four-digit year).
        title.setText(new SimpleDateFormat("E d MMM yyyy", this.applicationSettings.getAppLocale()).
                format(this.applicationSettings.getDate()));

        actionBarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(HomeActivity.this, SettingsMusulmanCalendarActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        // The toolbar from the layout has to be installed as the support action bar before
        // getSupportActionBar returns anything to customise.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayShowCustomEnabled(true);
        this.actionBar.setCustomView(actionBarView);

        /**
         * Set the place
         */
        this.placeName = (TextView) findViewById(R.id.place_name);
        // Tapping the place label opens the location-change dialog; a place picked there comes
        // back through onActivityResult with request code 1.
        this.placeName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                HomeActivity.this.changeLocation();
            }
        });
        // Without a stored location the label falls back to a fixed string, and the share text for
        // date and place stays empty.
        if (this.applicationSettings.getBMLocation() != null) {
            this.placeName.setText(this.applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            // Same share text that onResume rebuilds, so it is filled even before the first
            // resume.
            prayerDatePlaceSharing = new SimpleDateFormat("E d MMM yyyy",
                    this.applicationSettings.getAppLocale()).
                    format(this.applicationSettings.getDate()) + "("  +this.applicationSettings.getBMLocation().getShortFriendlyPlaceName()+ ")";

        } else {
            this.placeName.setText(R.string.locale_me_text);
        }

        /**
         * Set the dashboard icons
         */
        this.dashboardIconsAdapter = new DashboardIconsAdapter(this,
                HEIGHT_PIXELS - (int) getResources().getDimension(R.dimen.appbar_margin_top));

        // The adapter is created first because its constructor loads the icon order, and the grid
        // asks that order for page and item counts.
        this.pagedDragDropGrid = (PagedDragDropGrid) findViewById(R.id.dashboardIconsPager);
        this.pagedDragDropGrid.setAdapter(this.dashboardIconsAdapter);

        /**
         * Set the indicator layout
         */
        if (this.dashboardIconsAdapter.pageCount() > 1) {
            // Indicator dots are added only when there is more than one page; indicatorLayout
            // stays null otherwise, and OnPageChanged is not registered then.
            this.indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

            // Base unit is 4 dp in pixels: with a density of 2.0 it is 8 px, so each dot is 16 px
            // square with an 8 px margin on every side.
            final int width = (int) (4.0f * DENSITY);
            final LinearLayout.LayoutParams owlParms = new LinearLayout.LayoutParams(2 * width, 2 * width);
            owlParms.bottomMargin = width;
            owlParms.rightMargin = width;
            owlParms.topMargin = width;
            owlParms.leftMargin = width;

            // Pages after the second one reuse the unselected drawable
            Drawable mDrawable = null;
            // One dot per page. The first page starts selected and is tinted with the theme
            // colour, and every other page gets the grey unselected tint.
            for (int i = 0; i < this.dashboardIconsAdapter.pageCount(); i++) {
                final View owl = new View(this);
                owl.setLayoutParams(owlParms);

                // mutate() gives this drawable its own state, so its tint does not change other
                // users of the circle resource.
                if (i == 0) {
                    mDrawable = ContextCompat.getDrawable(this, R.drawable.circle).mutate();
                    mDrawable.setColorFilter(colorFilter(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor())));
                } else if (i == 1) {
                    // The drawable created at i == 1 is kept in mDrawable and set on every later
                    // dot too, so dots from the second one on share one tinted instance.
                    mDrawable = ContextCompat.getDrawable(this, R.drawable.circle).mutate();
                    mDrawable.setColorFilter(colorFilter(ContextCompat.getColor(this,
                            R.color.indicator_unselect_color)));
                }
                // One LayoutParams object is shared by all dots, so all of them get the same size
                // and margins.
                setDrawableCompat(owl, mDrawable);
                this.indicatorLayout.addView(owl);
            }
            // Page changes retint the dots; the listener reads indicatorLayout, so it is
            // registered only after the dots exist.
            this.pagedDragDropGrid.setOnPageChangedListener(new OnPageChanged());
        }

        this.prayerImageBackground = (ImageView) findViewById(R.id.prayer_image_backgroud);

        this.prayerNamesAndTimes = (TabLayout) findViewById(R.id.tabs);
        // First fill of the prayer tabs; onResume calls this again right after, which also picks
        // up settings changed before the first resume.
        this.updatePrayersTime();


        // Only the notifications-disabled warning arms the flag. The silent-mode warning is shown
        // at most once here and is not retried in onResume.
        shouldDisplayWarningDialog = false;
        //notification Management
        if(!areNotificationsEnabled()) {
            // Arms the retry so that onResume, after the user returns from the dialog, can check
            // again and then go on to the silent-mode check.
            shouldDisplayWarningDialog = true;
            this.displayWarningDialogWhenNotificationsAreDesabled();
        }
        else {
            // Silent-mode warning is shown only when notifications are already allowed, so the
            // user never gets both dialogs at once.
            if (isSilentOrVibrateMode()) {
                this.displayWarningDialogForSilentOrVibrateMode();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both gradient stops are the same colour, so the overlay is a flat tint. Prefixing "CC"
        // to a six-digit theme colour gives an ARGB value with alpha 0xCC (204 of 255), about 80%
        // opaque.
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#CC" + this.applicationSettings.getSelectedThemeColor()),
                        Color.parseColor("#CC" + this.applicationSettings.getSelectedThemeColor())});
        gradientDrawable.setCornerRadius(0f);
        findViewById(R.id.gradient_open).setBackgroundDrawable(gradientDrawable);
        // Reloaded on every resume because the Hijri date can be changed in the calendar settings
        // opened from the action bar.
        this.setHijriDate();
        // Redraws the dashboard so icon drawables chosen by theme colour follow a theme switch
        // made in another screen.
        this.pagedDragDropGrid.notifyDataSetChanged();

        // The place may have changed in another screen, so the label and the share text are
        // rebuilt the same way as in onCreate.
        if (this.applicationSettings.getBMLocation() != null) {
            this.placeName.setText(this.applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            prayerDatePlaceSharing = new SimpleDateFormat("E d MMM yyyy",
                    this.applicationSettings.getAppLocale()).
                    format(this.applicationSettings.getDate()) + "("  +this.applicationSettings.getBMLocation().getShortFriendlyPlaceName()+ ")";
        } else {
            this.placeName.setText(R.string.locale_me_text);
        }

        //notification Management
        if(this.shouldDisplayWarningDialog) {
            // Once notifications are seen enabled, the flag is cleared so this block runs only
            // once, and then the silent-mode warning may follow.
            if(areNotificationsEnabled()) {
                this.shouldDisplayWarningDialog = false;
                if (isSilentOrVibrateMode()) {
                    this.displayWarningDialogForSilentOrVibrateMode();
                }
            }
        }

        // Recomputes the prayer tabs so that times, and the tab picked as next prayer, match the
        // current time and any changed settings.
        this.updatePrayersTime();
    }


    /**
     * Updates the prayer times
     */

    public void updatePrayersTime() {

        // Guard for a call that comes before onCreate has loaded the settings.
        if(this.applicationSettings != null) {
            // With no stored place, a location lookup starts; its result comes back later in
            // onLocationRetrieved, which calls this method again.
            if (this.applicationSettings.getBMLocation() == null) {
                retrieveLocation(this);
            }

            // Broadcasts the app-widget update action so home-screen widgets recompute their times
            // together with this screen.
            this.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            this.updatePrayersTimeTabs();
        }

    }

    /**
     * Each of the four menu icons is mutated and then tinted with the theme colour in SRC_ATOP
     * mode, which keeps the icon's shape and alpha and replaces its colour.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // MenuBuilder is the internal support menu class; enabling optional icons makes icons show
        // in the overflow list too.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        MenuItem item = menu.findItem(R.id.action_day_night);
        Drawable icon = item.getIcon();
        if (icon != null) {
            // Without mutate() the tint would go into drawable state shared with other users of
            // the same icon resource.
            icon.mutate();
            icon.setColorFilter(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }

        MenuItem itemTheme = menu.findItem(R.id.action_theme);
        Drawable iconTheme = itemTheme.getIcon();
        if (iconTheme != null) {
            iconTheme.mutate();
            iconTheme.setColorFilter(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }

        MenuItem itemShare = menu.findItem(R.id.action_share);
        Drawable iconShare = itemShare.getIcon();
        if (iconShare != null) {
            iconShare.mutate();
            iconShare.setColorFilter(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }

        MenuItem itemSettings = menu.findItem(R.id.action_settings);
        Drawable iconSettings = itemSettings.getIcon();
        if (iconSettings != null) {
            iconSettings.mutate();
            iconSettings.setColorFilter(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_share) {
            final String shareDialogTitle = getString(R.string.share_via_text);
            // Share text is filled from the two strings kept in sync by onCreate, onResume and
            // updatePrayersTimeTabs; before any location exists the date-and-place part is empty.
            ApplicationUtils.share(getString(R.string.share_prayertimes_content_text,

                    this.prayerDatePlaceSharing,
                    this.prayerNameTimeSharing), shareDialogTitle, this);
            return true;
        } else if (id == R.id.action_theme) {
            startActivity(new Intent(this,
                    ThemeSwitcherActivity.class));
            return true;
        } else if (id == R.id.action_day_night) {
            // This menu entry opens FeedbackActivity with an address extra and with_info set to
            // true.
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("email", "contact@mail.example");
            intent.putExtra("with_info", true);
            startActivity(intent);
            return true;

        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this,
                    SettingsActivity.class));
            return true;
        }

        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The context has to be a HomeActivity, because it is cast to one to serve as the
     * LocationManager listener.
     */
    public static void retrieveLocation(final Context context) {
        // Results of this lookup come back through the listener callbacks on this activity.
        final LocationManager locationManager = LocationManager.getInstance(context, (HomeActivity) context);
        locationManager.retrieveLocation();
    }

    /**
     * Only the location-permission request is handled, and only its first result is read: granted
     * or refused is passed on to LocationManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case LocationManager.REQUEST_LOCATION_PERMISSION:
                // An empty result array, which Android gives when the request is interrupted,
                // leads to no call on LocationManager.
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        LocationManager.getInstance(this,this).onRequestPermissionsResult(false);
                    }

                    else {
                        LocationManager.getInstance(this,this).onRequestPermissionsResult(true);
                    }
                }
        }

        // The super call still runs for every request code, so other handlers in the class chain
        // also see the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    /**
     * Nothing happens on refusal; the place label keeps its fallback text.
     */
    @Override
    public void onRequestLocationRefused() {

    }

    /**
     * The dialog offers a way to the system location settings through OpenSettings; cancel simply
     * closes it.
     */
    @Override
    public void onLocationDisabled() {
        final TextView message = (TextView) new AlertDialog.Builder(this).
                setMessage(R.string.dialog_location_disabled).setCancelable(true).
                setNegativeButton(R.string.action_dialog_cancel, null).
                setPositiveButton(R.string.action_button_dialog_ok, new OpenSettings()).
                show().findViewById(android.R.id.message);
        // The message view exists only after show(), which is why the font is set on the dialog
        // that show() returns. The font file must be present in the assets.
        message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf"));
    }

    /**
     * Set to true whenever the user is sent to system settings from one of the location or
     * connectivity dialogs.
     */
    boolean comesFromSetings;


    @Override
    public void onLocationRetrieved(final Location location) {
        // A null location is ignored, so the label and the tabs keep their current state.
        if (location != null) {
            // Stores the fresh location through the settings singleton and keeps the returned
            // instance, so the reads below see the new place.
            this.applicationSettings = ApplicationSettings.getInstance(this, new BMLocation(this, location), true);
            this.placeName.setText(this.applicationSettings.getBMLocation().getShortFriendlyPlaceName());

            // Recomputes the times for the new place. A location is now stored, so this call does
            // not start another lookup.
            this.updatePrayersTime();


        }
    }

    /**
     * When internet is not active.
     */
    @Override
    public void onNoInternet() {
        // The flag is set when the dialog opens, before the user picks either button.
        this.comesFromSetings = true;
        new AlertDialog.Builder(this).setMessage(R.string.dialg_no_internet_text).
                setCancelable(true).
                setNegativeButton(R.string.action_dialog_cancel, null).
                setPositiveButton(R.string.action_button_dialog_ok, (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS))).
                show();
    }

    /**
     * This listener is used by the location-disabled dialog. It opens the system location
     * settings.
     */
    class OpenSettings implements DialogInterface.OnClickListener {

        /**
         * Marks the trip to settings and opens the system location settings screen.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            HomeActivity.this.comesFromSetings = true;
            final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            HomeActivity.this.startActivity(myIntent);
        }
    }


    /**
     * Rebuilds all six tabs from scratch, fills the share text in the same loop, installs the
     * selection listener, and then selects the next prayer's tab.
     */
    private void updatePrayersTimeTabs() {

        // Times are computed for the current moment, not for the date shown in the action bar.
        this.adjustPrayerTimes = PrayerTimes.getAdjustPrayerTimes(this.applicationSettings, new Date(), true);

        // Removing the old tabs first keeps the row at exactly six tabs on every call.
        this.prayerNamesAndTimes.removeAllTabs();
        prayerNameTimeSharing = "";
        // Fixed order of tab indexes: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha. The
        // tab listener and nextPrayerId use the same numbering.
        for (int i = 0; i < 6; i++) {
            String prayerName = PrayerTimes.getSharredInstanceInstance(this.applicationSettings).
                    getPrayerName(i, this);
            // A missing name is shown as "-", so the tab never shows "null".
            prayerName = prayerName == null ? "-" : prayerName;

            // Each tab gets its own inflated view; the tab listener finds its name and time views
            // again through getCustomView.
            final View tabView = LayoutInflater.from(this).inflate(R.layout.prayer_name_time, null);
            final TextView prayerNameText = (TextView) tabView.findViewById(R.id.prayer_name);
            final TextView prayerTimeText = (TextView) tabView.findViewById(R.id.prayer_time);


            // Index 0 adds no leading separator, so the share text reads "name0 : time0, name1 :
            // time1, …" with no comma at the start.
            if (i == 0) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getFajr());

                prayerNameTimeSharing =  prayerNameTimeSharing + prayerName + " : " + this.adjustPrayerTimes.getFajr();


            } else if (i == 1) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getSunrise());
                prayerNameTimeSharing =  prayerNameTimeSharing + ", "+ prayerName + " : " + this.adjustPrayerTimes.getSunrise();

            } else if (i == 2) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getDhuhr());
                prayerNameTimeSharing =  prayerNameTimeSharing + ", "+ prayerName + " : " + this.adjustPrayerTimes.getDhuhr();

            } else if (i == 3) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getAsr());

                prayerNameTimeSharing =  prayerNameTimeSharing + ", "+ prayerName + " : " + this.adjustPrayerTimes.getAsr();


            } else if (i == 4) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getMaghrib());

                prayerNameTimeSharing =  prayerNameTimeSharing + ", "+ prayerName + " : " + this.adjustPrayerTimes.getMaghrib();


            } else if (i == 5) {
                prayerNameText.setText(prayerName);
                prayerTimeText.setText(this.adjustPrayerTimes.getIsha());

                prayerNameTimeSharing =  prayerNameTimeSharing + ", "+ prayerName + " : " + this.adjustPrayerTimes.getIsha();

            }
            // Adding the first tab to an empty TabLayout selects it by default, so the listener
            // below does not see that first selection.
            this.prayerNamesAndTimes.addTab(this.prayerNamesAndTimes.newTab().setCustomView(tabView));
        }

        // The listener is installed only after the tabs are added, so the initial selection styles
        // nothing; styling starts with the posted select() further down.
        this.prayerNamesAndTimes.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final View view = (View) tab.getCustomView();
                final TextView prayerNameText = (TextView) view.findViewById(R.id.prayer_name);
                final TextView prayerTimeText = (TextView) view.findViewById(R.id.prayer_time);

                // Selected tab: 17 sp bold text. onTabUnselected sets it back to 12 sp normal, so
                // only one tab looks highlighted.
                prayerNameText.setTextSize(17);
                prayerTimeText.setTextSize(17);

                prayerNameText.setTypeface(Typeface.DEFAULT_BOLD);
                prayerTimeText.setTypeface(Typeface.DEFAULT_BOLD);

                // Background picture follows the selected tab position, and nextPrayerIndex is set
                // to that position, so a manual tap also changes it.
                if (prayerNamesAndTimes.getSelectedTabPosition() == 0) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_sobh);
                    nextPrayerIndex = 0;
                }
                else if (prayerNamesAndTimes.getSelectedTabPosition() == 1) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_shourok);
                    nextPrayerIndex = 1;

                }
                else if (prayerNamesAndTimes.getSelectedTabPosition() == 2) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_dohr);
                    nextPrayerIndex = 2;
                }
                else if (prayerNamesAndTimes.getSelectedTabPosition() == 3) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_asr);
                    nextPrayerIndex = 3;

                    }
                else if (prayerNamesAndTimes.getSelectedTabPosition() == 4) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_marghreb);
                    nextPrayerIndex = 4;
                }
                else if (prayerNamesAndTimes.getSelectedTabPosition() == 5) {
                    prayerImageBackground.setImageResource(R.drawable.mecca_icha);
                    nextPrayerIndex = 5;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // A tab removed by removeAllTabs may be reported unselected; the null check skips
                // styling when it has no custom view.
                final View view = (View) tab.getCustomView();
                if(view != null) {

                    final TextView prayerNameText = (TextView) view.findViewById(R.id.prayer_name);
                    final TextView prayerTimeText = (TextView) view.findViewById(R.id.prayer_time);

                    prayerNameText.setTypeface(Typeface.DEFAULT);
                    prayerTimeText.setTypeface(Typeface.DEFAULT);


                    prayerNameText.setTextSize(12);
                    prayerTimeText.setTextSize(12);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Without a stored location no next prayer is looked up, and the default first tab stays
        // selected.
        if (this.applicationSettings.getBMLocation() != null) {


            // Asks which prayer comes next after now, using the same 0-5 numbering as the tabs.
            this.nextPrayerIndex = PrayerTimes.getSharredInstanceInstance(this.applicationSettings).
                    nextPrayerId(new Date());

            // -1 (no prayer left in the list) is mapped to the last tab, Isha, so a valid tab is
            // always picked.
            if(this.nextPrayerIndex == -1) {
                this.nextPrayerIndex = 5;
            }


            // If the target tab is already selected nothing changes and the method ends.
            if(this.nextPrayerIndex != this.prayerNamesAndTimes.getSelectedTabPosition()) {

                final TabLayout.Tab currentTab = this.prayerNamesAndTimes.getTabAt(this.nextPrayerIndex);
                if(currentTab != null) {
                    // Selection is posted to the tab row's message queue so it runs after the new
                    // tabs are attached, and the selection listener then fires and styles the tab.
                    this.prayerNamesAndTimes.post(new Runnable() {
                        @Override
                        public void run() {

                            currentTab.select();
                        }
                    });

                }

            }
            else {
                // Already on the right tab: nothing else is left to do.
                return;
            }

        }

    }



    /**
     * Reads the preformatted Hijri date string from settings into the action-bar subtitle.
     */
    private void setHijriDate() {
        this.hijriDate.setText(this.applicationSettings.getHijriDateString());
    }

    /**
     * A basic color filter
     *
     * @param color
     * @return The color filter
     */
    @SuppressWarnings("deprecation")
    public static ColorFilter colorFilter(final int color) {
        // LightingColorFilter multiplies each pixel's RGB by the first colour and then adds the
        // second. The first colour's RGB is 0, so each pixel's RGB becomes the given colour while
        // its alpha is kept, which tints a white circle with the colour and keeps its round edge.
        return new LightingColorFilter(0xFF000000, color);

    }

    /**
     * Sets a drawable
     *
     * @param view     : the target view
     * @param drawable : the target drawable
     */
    @SuppressWarnings("deprecation")
    public static void setDrawableCompat(final View view, final Drawable drawable) {
        // View.setBackground exists from API 16 on; older systems use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Uses this activity both as host and as callback target; the place search it starts returns
     * to onActivityResult.
     */
    public void changeLocation() {
        ChangeLocationDialog.show(this, this);
    }

    /**
     * Serves the dashboard grid as fixed 3 x 3 pages over a stored list of icon ids. The flat
     * index of an item is page * 9 + position.
     */
    class DashboardIconsAdapter implements PagedDragDropGridAdapter {

        /**
         * Ordered icon ids as loaded from settings and rewritten in place after a drag reorder.
         */
        private List<Integer> iconsOrder;

        private Context mContext;
        private int rowCount;
        private int columnCount;
        /**
         * Icons per page, rowCount * columnCount = 9; it is set after refreshDashboardIcons, which
         * does not read it.
         */
        private int maxCount;

        /**
         * The height argument is not read; grid size comes only from the fixed row and column
         * counts.
         */
        private DashboardIconsAdapter(final Context context, final int height) {
            this.mContext = context;
            this.rowCount = 3;
            this.columnCount = 3;
            // The start-up call skips clear() and notifyDataSetChanged because iconsOrder is still
            // null and the grid is not yet assigned.
            this.refreshDashboardIcons(true);
            this.maxCount = this.rowCount * this.columnCount;
        }

        /**
         * A later refresh empties the old list, loads the order again from settings and redraws
         * the grid.
         */
        private void refreshDashboardIcons(final boolean startUp) {
            if (!startUp) {
                this.iconsOrder.clear();
            }
            // Replaces the list reference with whatever settings return; clear() above acts on the
            // previous list object.
            this.iconsOrder = HomeActivity.this.applicationSettings.getDashboardIconsOrder();
            if (!startUp) {
                HomeActivity.this.pagedDragDropGrid.notifyDataSetChanged();
            }
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#pageCount()
         */
        @Override
        public int pageCount() {
            // Rounds up with float division: 10 icons give 10 / 9 = 1.11, which becomes 2 pages;
            // exactly 9 give 1 page; 0 icons give 0 pages.
            return (int) Math.ceil(this.iconsOrder.size() / ((float) this.rowCount * this.columnCount));
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#itemCountInPage
         * (int)
         */
        @Override
        public int itemCountInPage(final int page) {
            // Counts the icons left from this page's first flat index: with 10 icons, page 0
            // leaves 10 and is capped to 9, and page 1 leaves 1.
            final int result = this.iconsOrder.size() - (page * this.maxCount);
            return result > this.maxCount ? this.maxCount : result;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#view(int,
         * int)
         */
        @Override
        public View view(final int page, final int position) {
            // Inflates a fresh view for each call; no views are recycled.
            final LayoutInflater inflater = LayoutInflater.from(this.mContext);
            final View view = inflater.inflate(R.layout.icon_button, null);
            final ImageButton button = (ImageButton) view.findViewById(R.id.buttonImage);
            final TextView buttonName = (TextView) view.findViewById(R.id.buttonName);

            DashboardIcons dashboardIcons;
            if (this.iconsOrder != null) {
                // Looks up the icon by the stored id at flat index page * 9 + position, so page 1,
                // position 2 reads entry 11.
                dashboardIcons = DashboardIcons.getIconFromOrder(this.iconsOrder.get(position + (page * this.maxCount)));
            } else {
                // With no stored order, the icon is taken by position in the enum's declaration
                // order.
                dashboardIcons = DashboardIcons.values()[position + (page * this.maxCount)];
            }
            String iconStringValue = "";
            // The lower-cased enum name is the key for both resource lookups below, using US
            // locale rules so the lower-casing does not change with the device language.
            if (dashboardIcons.name() != null) iconStringValue = dashboardIcons.name().toLowerCase(Locale.US);
            // Title comes from a string resource named "<name>_icon_title". getIdentifier returns
            // 0 when there is none, and getString(0) then throws, so each icon needs that string.
            buttonName.setText(this.mContext.getString(this.mContext.getResources()
                    .getIdentifier(iconStringValue + "_icon_title", "string", this.mContext.getPackageName())).toUpperCase());
            // These three icons use one drawable, "dashboard_icon_<name>", whatever the theme.
            if ("participate".equalsIgnoreCase(iconStringValue) || "genealogy".equalsIgnoreCase(iconStringValue) ||
                    "frise".equalsIgnoreCase(iconStringValue)) {
                button.setImageResource(HomeActivity.this.getResources().getIdentifier("dashboard_icon_" + iconStringValue,
                        "drawable", this.mContext.getPackageName()));
            } else {
                // Both live-TV icons share the drawable named for meccatv.
                if ("medinnatv".equalsIgnoreCase(iconStringValue)) {
                    iconStringValue = "meccatv";
                }
                // Other icons use a drawable per theme, "dashboard_icon_<name>_<theme colour
                // name>", which is why onResume redraws the grid after a theme change.
                button.setImageResource(HomeActivity.this
                        .getResources().getIdentifier("dashboard_icon_" + iconStringValue + "_" + HomeActivity.this.applicationSettings.getSelectedThemeColorName(),
                                "drawable", this.mContext.getPackageName()));
            }

            view.setOnClickListener(new OnClickIconListener(dashboardIcons));
            // The inner button takes no clicks or focus, so touches reach the outer view, which
            // holds the click listener and is dragged by the grid.
            button.setClickable(false);
            button.setFocusable(false);
            return view;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#rowCount()
         */
        @Override
        public int rowCount() {
            return this.rowCount;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#columnCount()
         */
        @Override
        public int columnCount() {
            return this.columnCount;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter#onReorderComplete
         * ()
         */
        @Override
        public void onReorderComplete() {
            // Rebuilds the order from the grid's child views in their current order, reading each
            // child's tag as the icon id, then asks the settings to save the dashboard order.
            this.iconsOrder.clear();
            // Each child's tag must be an Integer icon id; the cast fails for any other tag.
            for (final View v : HomeActivity.this.pagedDragDropGrid.getChildViews()) {
                // Recalculate order
                this.iconsOrder.add((Integer) v.getTag());
            }
            // Called only after the list has been rebuilt, so the settings see the new order.
            HomeActivity.this.applicationSettings.updateDashboardIconsOrder();
        }

        @Override
        public Integer getItemAt(int page, int position) {

            // Same flat indexing as view(): page * 9 + position.
            return this.iconsOrder.get(position + (page * this.maxCount));
        }

        @Override
        public int getPageWidth(int page) {
            // Page width and the page-move and swap callbacks do nothing here; a new order is
            // taken only from the child views in onReorderComplete.
            return 0;
        }

        @Override
        public void moveItemToNextPage(int fromPage, int fromIndex) {

        }

        @Override
        public void moveItemToPreviousPage(int fromPage, int fromIndex) {

        }

        @Override
        public void swapItems(int page, int position1, int position2) {

        }

        class OnClickIconListener implements View.OnClickListener {

            final DashboardIcons dashboardIcons;

            OnClickIconListener(final DashboardIcons dashboardIcons) {
                this.dashboardIcons = dashboardIcons;
            }

            @Override
            public void onClick(final View v) {
                // Dispatches on the enum constant's name; names without a case do nothing when
                // tapped.
                switch (this.dashboardIcons.name()) {
                    case "SETTINGS": {
                        final Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "QURAN": {
                        final Intent intent = new Intent(HomeActivity.this, QuranActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    // Tries the store app first through a market: URI, and falls back to the store
                    // web page when no app handles that scheme.
                    case "RATING":
                        final String appPackageName = HomeActivity.this.getPackageName(); // package name of the app
                        try {
                            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (final android.content.ActivityNotFoundException anfe) {
                            // This fallback start is not wrapped, so an ActivityNotFoundException
                            // here is not caught.
                            HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;
                    case "ISLAM": {
                        final Intent intent = new Intent(HomeActivity.this, IslamActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "MEDINNATV": {
                        // Both live-TV icons open the same screen, and the "meccatv" extra picks
                        // the stream: 0 here and 1 for MECCATV.
                        final Intent intent = new Intent(v.getContext(), MeccaLiveActivity.class);
                        intent.putExtra("meccatv", 0);
                        v.getContext().startActivity(intent);
                        break;
                    }
                    case "MECCATV": {
                        final Intent intent = new Intent(v.getContext(), MeccaLiveActivity.class);
                        intent.putExtra("meccatv", 1);
                        v.getContext().startActivity(intent);
                        break;
                    }
                    case "COMPASS": {
                        final Intent intent = new Intent(HomeActivity.this, CompassActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "MOHAMED": {
                        final Intent intent = new Intent(HomeActivity.this, MohamedActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "HADITS": {
                        final Intent intent = new Intent(HomeActivity.this, HadithsActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "MOSQUE": {
                        final Intent intent = new Intent(HomeActivity.this, PlacesActivity.class);
                        intent.putExtra("place_type", 1);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "ABLUTION": {
                        final Intent intent = new Intent(HomeActivity.this, AblutionActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "TIME": {
                        final Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "SHARE":
                        final String shareDialogTitle = HomeActivity.this.getString(R.string.share_via_text);
                        ApplicationUtils.share(HomeActivity.this.getString(R.string.share_app_content_text),
                                shareDialogTitle, HomeActivity.this);
                        break;
                    case "PILLARS": {
                        final Intent intent = new Intent(HomeActivity.this, PillarsActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "HALAL": {
                        final Intent intent = new Intent(HomeActivity.this, PlacesActivity.class);
                        intent.putExtra("place_type", 0);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "NAMES": {
                        final Intent intent = new Intent(HomeActivity.this, NamesActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "SALAT": {
                        final Intent intent = new Intent(HomeActivity.this, SalatActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "INVOCATIONS": {
                        final Intent intent = new Intent(HomeActivity.this, DuasActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "FRISE": {
                        final Intent intent = new Intent(HomeActivity.this, FriseActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "GENEALOGY": {
                        final Intent intent = new Intent(HomeActivity.this, GenealogieActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "PARTICIPATE": {
                        final Intent intent = new Intent(HomeActivity.this, ParticipateActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "QUIZ": {
                        final Intent intent = new Intent(HomeActivity.this, QuizActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "HAJJ": {
                        final Intent intent = new Intent(v.getContext(), PillarDetailActivity.class);
                        // Hajj opens the pillar detail screen at index 4 instead of a screen of
                        // its own.
                        intent.putExtra("pillar_index", 4);
                        v.getContext().startActivity(intent);
                        break;
                    }
                    case "AID": {
                        final Intent intent = new Intent(HomeActivity.this, AidActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "SHAHADA": {
                        final Intent intent = new Intent(HomeActivity.this, ShahadaActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "DHIKR": {
                        final Intent intent = new Intent(HomeActivity.this, RamadanDhikrActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                    case "LECTURE": {
                        final Intent intent = new Intent(HomeActivity.this, ProgramsPickerActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Moves the highlight to the new page: that dot gets a new theme-tinted circle, and all other
     * dots share one new grey-tinted circle.
     */
    class OnPageChanged implements OnPageChangedListener {
        @Override
        public void onPageChanged(final PagedDragDropGrid grid, final int page) {
            // Built fresh for each page change and mutated, so retinting here never touches
            // drawables held by other dots.
            Drawable mDrawable = ContextCompat.getDrawable(HomeActivity.this, R.drawable.circle).mutate();
            mDrawable.setColorFilter(colorFilter(Color.parseColor("#" + HomeActivity.this.applicationSettings.getSelectedThemeColor())));
            setDrawableCompat(HomeActivity.this.indicatorLayout.getChildAt(page), mDrawable);

            // One unselected drawable instance is set as the background of every non-current dot.
            final Drawable drawable = ContextCompat.getDrawable(HomeActivity.this, R.drawable.circle).mutate();
            drawable.setColorFilter(colorFilter(ContextCompat.getColor(HomeActivity.this,
                    R.color.indicator_unselect_color)));

            // Every dot except the current page's is reset, which also clears the highlight from
            // the page that was left.
            for (int i = 0; i < HomeActivity.this.indicatorLayout.getChildCount(); i++) {
                if (i != page) {
                    setDrawableCompat(HomeActivity.this.indicatorLayout.getChildAt(i), drawable);
                }
            }
        }

    }

    /**
     * Handles only request code 1 with RESULT_OK; cancelled searches and other codes change
     * nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place chosen in ChangeLocationDialog's search (request 1)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Turns the chosen place into a BMLocation, stores it through the settings singleton
            // and keeps the returned instance before the label and times are refreshed.
            this.applicationSettings = ApplicationSettings.getInstance(this, new BMLocation(this, Autocomplete.getPlaceFromIntent(data)), true);
            this.placeName.setText(this.applicationSettings.getBMLocation().getShortFriendlyPlaceName());
            this.updatePrayersTime();
        }


    }

    /**
     * Reads the system's per-app notification switch through the compat wrapper, using the
     * application context.
     */
    private boolean areNotificationsEnabled() {
        // Returns false when notifications are blocked for this app
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Despite the method name, this reads the notification stream volume, not the ringer mode.
     */
    private boolean isSilentOrVibrateMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Volume index of the notification stream; 0 means notifications play no sound.
        int ringerMode = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        return ringerMode == 0;

    }


    private boolean isCleanMasterPackageInstalled() {
        boolean isInstalled = false;

        PackageManager packageManager = getPackageManager();

        try {
            packageManager.getPackageInfo("com.cleanmaster.mguard", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Opens the notifications-disabled warning on the activity context saved in onCreate.
     */
    public void displayWarningDialogWhenNotificationsAreDesabled() {
        NotificationDisabledWarning.show(this.context);
    }

    /**
     * Opens the silent-mode warning on the activity context saved in onCreate.
     */
    public void displayWarningDialogForSilentOrVibrateMode() {
        SilentWarningDialog.show(this.context);
    }

}
