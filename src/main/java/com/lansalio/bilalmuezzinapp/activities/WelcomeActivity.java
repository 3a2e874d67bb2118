/*
 * Runs a two-page onboarding pager: a geolocation page, then a notification page. locateMe asks
 * the LocationManager singleton for a fix, and the result comes back through the
 * LocationManagerListener callbacks. A location is saved and used to set up prayer notifications,
 * while disabled location or a missing connection shows a dialog that can open system settings.
 * The comesFromSetings flag makes onResume retry the lookup once after such a trip. Subscribing or
 * unsubscribing sets OneSignal push accordingly, starts MainActivity and finishes this screen.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.fragments.welcome.GeolocationFragment;
import com.lansalio.bilalmuezzinapp.fragments.welcome.NotificationFragment;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.util.notification.AdhanNotificationScheduler;
import com.lansalio.bilalmuezzinapp.util.notification.NotificationChannelHelper;
import com.onesignal.OneSignal;

import java.util.List;
import java.util.Vector;

public class WelcomeActivity extends FragmentActivity implements LocationManager.LocationManagerListener {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * Set when the location dialog sends the user to settings and on every no-internet report;
     * cleared in onResume after one retry.
     */
    private boolean comesFromSetings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_welcome);

        // Fragment list
        List<Fragment> fragments = new Vector<>();
        // Page order fixes the indexes: GeolocationFragment is index 0 and NotificationFragment
        // index 1, the last page.
        fragments.add(Fragment.instantiate(this, GeolocationFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, NotificationFragment.class.getName()));
        this.pagerAdapter = new WelcomePagerAdapter(super.getSupportFragmentManager(), fragments);

        this.viewPager = super.findViewById(R.id.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, so the request counts as granted or refused as a
        // whole; an empty result array passes nothing on to LocationManager.
        if (requestCode == LocationManager.REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LocationManager.getInstance(this, this).onRequestPermissionsResult(false);
            } else {
                LocationManager.getInstance(this, this).onRequestPermissionsResult(true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void locateMe(View view) {
        LocationManager.getInstance(this, this).retrieveLocation();
    }

    public void jumpToNotificationsPage(View view){
        // With two pages ViewPager clamps index 2 to 1, so this shows the notification page;
        // onLocationRetrieved and onRequestLocationRefused rely on the same clamp.
        this.viewPager.setCurrentItem(2);
    }

    public void notificationSubscription(View view){

        try {
            // false turns push back on. Any exception is swallowed so the user still reaches
            // MainActivity.
            OneSignal.disablePush(false);
        } catch (Exception ex) {
        }

        startActivity(new Intent(this, MainActivity.class));
        // finish removes onboarding from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    public void notificationUnSubscription(View view){
        OneSignal.disablePush(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    class OpenSettings implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Set before leaving so onResume retries the location lookup when the user returns
            // from settings.
            comesFromSetings = true;
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

    }

    /**
     * The Gotham font is applied after show() because the dialog's message TextView exists only
     * once it is shown; a missing font asset makes createFromAsset throw.
     */
    @Override
    public void onLocationDisabled() {
        ((TextView) new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_location_disabled)
                .setCancelable(true)
                .setNegativeButton(R.string.action_dialog_cancel, null)
                .setPositiveButton(R.string.action_button_dialog_ok, new OpenSettings())
                .show()
                .findViewById(android.R.id.message))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf"));
    }

    @Override
    public void onLocationRetrieved(Location location) {

        // A null location is ignored and the user stays on the current page. Otherwise settings
        // are saved first, then channels are created before scheduling so they exist when the
        // scheduled notifications are posted.
        if (location != null) {

            // save settings
            ApplicationSettings.getInstance(this, new BMLocation(this, location), true);

            // create notification channels
            NotificationChannelHelper.Companion.createAdhanNotificationChannelForAllPrayers(this.getApplicationContext());

            // scheduler notification task
            AdhanNotificationScheduler.Companion.scheduleAdahnNotificationsForAllPrayers(this.getApplicationContext());

            // jump to notification page
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onNoInternet() {
        // The flag is set before the dialog, so even Cancel leads to a retry on the next resume.
        // The isFinishing check keeps a dialog from being shown for an activity that is closing.
        comesFromSetings = true;
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dialg_no_internet_text)
                    .setCancelable(true)
                    .setNegativeButton(R.string.action_dialog_cancel, null)
                    .setPositiveButton(R.string.action_button_dialog_ok, (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                    .show();
        }
    }

    @Override
    public void onRequestLocationRefused() {
        viewPager.setCurrentItem(2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (comesFromSetings) {
            LocationManager.getInstance(this, this).retrieveLocation();
            // Cleared after the call so each trip to settings causes only one retry.
            comesFromSetings = false;
        }
    }

    /**
     * Holds fragments created up front and returns them by index; FragmentPagerAdapter calls
     * getItem only when a page's fragment is not already attached.
     */
    class WelcomePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }

}
