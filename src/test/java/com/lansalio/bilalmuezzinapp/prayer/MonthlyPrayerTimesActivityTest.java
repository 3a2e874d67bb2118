/*
 * Exercises MonthlyPrayerTimesActivity in two cases. With a saved Paris location, the list must
 * hold a header plus one row per day of the shown month, and the first day's row must match
 * PrayerTimesService for that date. The share menu must write an image tall enough for the whole
 * table, and this is checked again after switching months. With no saved place, the activity hides
 * its root and opens a location dialog. Its geolocation button saves the device's last known
 * position. Its manual button starts a place search whose returned Place becomes the saved
 * location.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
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
        // Runs the tasks the activity posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.prayer_times_list);
        Calendar firstDay = Calendar.getInstance();
        // Fixing day 1 makes getActualMaximum measure this month and gives the date whose times
        // the first row must show.
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // a header row, then one row a day
        assertEquals(firstDay.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, list.getAdapter().getItemCount());
        AdjustPrayerTimes firstDayTimes = PrayerTimesService.getInstance(settings).getDayPrayerTimes(firstDay.getTime());
        // Position 0 is the header, so position 1 is day 1.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals(firstDayTimes.fajr.getStartTime(), ((android.widget.TextView) row.itemView.findViewById(R.id.fajrTextView)).getText().toString());
        assertEquals(firstDayTimes.qiyama.getStartTime(), ((android.widget.TextView) row.itemView.findViewById(R.id.qiyaaamTextView)).getText().toString());

        assertSharedImageHoldsEveryRow(activity, list);

        // another month: February, or March when this is February
        int other = firstDay.get(Calendar.MONTH) == Calendar.FEBRUARY ? 2 : 1;
        ((android.widget.Spinner) activity.findViewById(R.id.prayer_times_spinner)).setSelection(other);
        // The spinner position is treated as a zero-based Calendar month: 1 is February and 2 is
        // March. firstDay stays on day 1, so setting the month cannot roll over, as the 31st would
        // when moved into February.
        shadowOf(Looper.getMainLooper()).idle();
        firstDay.set(Calendar.MONTH, other);
        assertEquals(firstDay.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, list.getAdapter().getItemCount());
        assertSharedImageHoldsEveryRow(activity, list);
    }

    /** The shared image is the whole timetable: the title and every row of the list. */
    private static void assertSharedImageHoldsEveryRow(MonthlyPrayerTimesActivity activity, RecyclerView list) {
        // The share menu item starts a chooser that wraps the ACTION_SEND Intent.
        shadowOf(activity).clickMenuItem(R.id.monthly_prayer_times);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content Uri under the app's provider authority, not as a file
        // path.
        assertEquals("com.lansalio.bilalmuezzinapp.provider", image.getAuthority());
        // Reads back the JPEG the activity wrote into its external files directory.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(null), "horaires_de_prieres_mensuel.jpg").getPath());
        View frame = activity.findViewById(R.id.monthlyFrameLayout);
        assertEquals(frame.getHeight(), bitmap.getHeight());
        // Every adapter item must have a child view, meaning the list was laid out in full. The
        // last row's bottom, offset by the list's top, must fall inside the bitmap, so the picture
        // holds the whole table.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        View lastRow = list.getChildAt(list.getChildCount() - 1);
        assertTrue(list.getTop() + lastRow.getBottom() <= bitmap.getHeight());
    }

    @Test
    public void withoutAPlaceTheDialogLocatesTheDeviceOrTakesAChosenCity() {
        PrayerTestSupport.freshSettings();
        Context context = RuntimeEnvironment.getApplication();
        // Grants the location permission and sets a GPS last-known fix at 21.42, 39.83, which the
        // geolocation button should read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.42);
        here.setLongitude(39.83);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MonthlyPrayerTimesActivity activity = Robolectric.buildActivity(MonthlyPrayerTimesActivity.class).setup().get();
        // With no saved place, the content stays GONE while the location dialog is up.
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.geolocalisation).performClick();
        // Lets the location lookup and its settings write finish before the saved place is read.
        shadowOf(Looper.getMainLooper()).idle();

        ApplicationSettings settings = ApplicationSettings.getInstance(context);
        // Compared with a tolerance of 1e-6, because the latitude comes back as a double.
        assertEquals(21.42, settings.getBMLocation().getLatitude(), 1e-6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());

        // the place search: the dialog starts it, its answer comes back to the timetable
        activity.changeLocation();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.manual).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, search.getAction());
        Place rabat = new Place("rabat", "Rabat", new LatLng(34.02, -6.84), null);
        // Delivers RESULT_OK to the request matched by the search Intent, with the chosen Place as
        // the Autocomplete extra the activity reads.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, rabat));
        assertEquals("Rabat", settings.getBMLocation().getShortFriendlyPlaceName());
        assertEquals(34.02, settings.getBMLocation().getLatitude(), 1e-6);
    }
}
