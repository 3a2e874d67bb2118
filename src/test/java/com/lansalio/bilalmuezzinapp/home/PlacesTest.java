package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    @Test
    public void mosquesAroundParisAreListedNearestFirstAndOpenTheirDetails() {
        HomeTestSupport.freshSettings();
        HomeTestSupport.deviceAt(48.8566, 2.3522);
        PlacesActivity activity = Robolectric.buildActivity(PlacesActivity.class,
                new Intent().putExtra("place_type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.placesListView);
        HomeTestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);

        int places = 0;
        double previous = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BMPlace) {
                BMPlace place = (BMPlace) list.getAdapter().getItem(i);
                assertTrue(place.name, place.distance >= previous);
                previous = place.distance;
                places++;
            }
        }
        assertTrue(places >= 3);
        assertTrue(previous < 50000);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
    }
}
