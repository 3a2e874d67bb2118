/*
 * Robolectric tests of PlacesActivity with StubServer, started once per class, and a GPS fix in
 * Paris. A place_type of 0 lists halal places and 1 lists mosques. Each test builds the activity,
 * waits through idleUntil for the list to fill, then checks the listed BMPlace rows. The places
 * helper counts only BMPlace items, so rows of other types in the adapter are ignored.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.PlacesActivity;
import com.lansalio.bilalmuezzinapp.models.places.BMPlace;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Nearby mosques from the stand-in places server. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static int places(ListView list) {
        int places = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BMPlace) {
                places++;
            }
        }
        return places;
    }

    @Test
    public void halalPlacesLeaveOutTheNonHalalOnesAndShowTheDisclaimer() {
        HomeTestSupport.freshSettings();
        HomeTestSupport.deviceAt(48.8566, 2.3522);
        PlacesActivity activity = Robolectric.buildActivity(PlacesActivity.class,
                new Intent().putExtra("place_type", 0)).setup().get();
        ListView list = activity.findViewById(R.id.placesListView);
        // Waits for at least one place, since background work fills the list.
        HomeTestSupport.idleUntil(() -> places(list) > 0);

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BMPlace) {
                // Names are lower-cased, so the check matches "non-halal" in any case.
                assertFalse(((BMPlace) list.getAdapter().getItem(i)).name.toLowerCase().contains("non-halal"));
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.restaurent_informations).getVisibility());
    }

    @Test
    public void mosquesAroundParisAreListedNearestFirstAndOpenTheirDetails() {
        HomeTestSupport.freshSettings();
        HomeTestSupport.deviceAt(48.8566, 2.3522);
        PlacesActivity activity = Robolectric.buildActivity(PlacesActivity.class,
                new Intent().putExtra("place_type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.placesListView);
        // Waits for more than two rows, not for places; the counting below relies on the whole
        // first page being in by then.
        HomeTestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);

        int places = 0;
        // Starts below any distance so the first place always passes; each later place must be at
        // least as far as the one before.
        double previous = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BMPlace) {
                BMPlace place = (BMPlace) list.getAdapter().getItem(i);
                assertTrue(place.name, place.distance >= previous);
                previous = place.distance;
                places++;
            }
        }
        // The first page holds exactly 20 places, and the last of them is under 50000 in the
        // distance field's unit.
        assertEquals(20, places);
        assertTrue(previous < 50000);

        // the last row loads the next page
        list.performItemClick(null, places, list.getAdapter().getItemId(places));
        HomeTestSupport.idleUntil(() -> places(list) == 23);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
    }
}
