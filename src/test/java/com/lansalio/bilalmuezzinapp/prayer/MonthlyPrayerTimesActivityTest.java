package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.ui.activities.prayertimes.MonthlyPrayerTimesActivity;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/**
 * The monthly timetable: one row a day of the current month, shared as an image, and the
 * location dialog it opens when no place is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyPrayerTimesActivityTest {

    @Test
    public void showsEveryDayOfTheMonthAndSharesTheImage() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        MonthlyPrayerTimesActivity activity = Robolectric.buildActivity(MonthlyPrayerTimesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.prayer_times_list);
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // a header row, then one row a day
        assertEquals(firstDay.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, list.getAdapter().getItemCount());
        AdjustPrayerTimes firstDayTimes = PrayerTimesService.getInstance(settings).getDayPrayerTimes(firstDay.getTime());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals(firstDayTimes.fajr.getStartTime(), ((android.widget.TextView) row.itemView.findViewById(R.id.fajrTextView)).getText().toString());
        assertEquals(firstDayTimes.qiyama.getStartTime(), ((android.widget.TextView) row.itemView.findViewById(R.id.qiyaaamTextView)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.monthly_prayer_times);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lansalio.bilalmuezzinapp.provider", image.getAuthority());
        assertTrue(new java.io.File(activity.getExternalFilesDir(null), "horaires_de_prieres_mensuel.jpg").length() > 0);
    }

    @Test
    public void withoutAPlaceTheDialogLocatesTheDeviceOrTakesAChosenCity() {
        PrayerTestSupport.freshSettings();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.42);
        here.setLongitude(39.83);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MonthlyPrayerTimesActivity activity = Robolectric.buildActivity(MonthlyPrayerTimesActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.geolocalisation).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ApplicationSettings settings = ApplicationSettings.getInstance(context);
        assertEquals(21.42, settings.getBMLocation().getLatitude(), 1e-6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());

        // the place search: the dialog starts it, its answer comes back to the timetable
        activity.changeLocation();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.manual).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, search.getAction());
        Place rabat = new Place("rabat", "Rabat", new LatLng(34.02, -6.84), null);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, rabat));
        assertEquals("Rabat", settings.getBMLocation().getShortFriendlyPlaceName());
        assertEquals(34.02, settings.getBMLocation().getLatitude(), 1e-6);
    }
}
