/*
 * Builds the card home with a Paris location and checks its five cards: the ads card's tap, the
 * verse of the day, the day's prayer times, and the services grid with its expand header and a
 * service tap. The expected Fajr time comes from PrayerTimesService for today with the same
 * settings, so no time is written into the test.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.HomeActivity2;
import com.lansalio.bilalmuezzinapp.activities.SalatActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The card home: the cards of the remote home settings and their taps. */
@RunWith(RobolectricTestRunner.class)
public class CardHomeTest {

    /**
     * Scrolls to the card and runs the looper so its holder is bound;
     * findViewHolderForAdapterPosition gives null for a card that is not laid out, and that would
     * fail here with a NullPointerException.
     */
    private static View card(RecyclerView cards, int position) {
        cards.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cardsShowTheVerseTheDayTimesAndServicesAndTheirTapsOpenTheirTargets() {
        // The fresh settings and then the Paris location given to ApplicationSettings are both in
        // place before the activity is built, so the cards read them.
        ApplicationSettings settings = HomeTestSupport.freshSettings();
        ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(48.8566, 2.3522, "FR", "Paris", "Europe/Paris"), true);
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = home.findViewById(R.id.cards_list);
        assertEquals(5, cards.getAdapter().getItemCount());

        // no review can be asked here, so the ads card opens the store page
        card(cards, 0).findViewById(R.id.bilal_ads).performClick();
        // The same tap also sets the rating_app tag to ok.
        assertEquals("market://details?id=com.lansalio.bilalmuezzinapp", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("ok", OneSignal.getTags().get("rating_app"));

        // verse of the day: none is set for today, so the first verse
        String verse = ((TextView) card(cards, 1).findViewById(R.id.in_app_message_2)).getText().toString();
        // The verse text is passed as the assertion message, so a failure shows what the card
        // held.
        assertTrue(verse, verse.startsWith("Sourate ") && verse.endsWith("verset : 1"));

        String fajr = PrayerTimesService.getInstance(settings).getDayPrayerTimes(new Date()).getFajr().getStartTime();
        assertEquals(fajr, ((TextView) card(cards, 2).findViewById(R.id.row_1_value)).getText().toString());

        // six services: four shown, two more behind "Plus"
        View practice = card(cards, 3);
        GridView shown = practice.findViewById(R.id.visible_services);
        assertEquals(4, shown.getAdapter().getCount());
        assertEquals(2, ((GridView) practice.findViewById(R.id.gone_services)).getAdapter().getCount());
        practice.findViewById(R.id.header).performClick();
        // The header tap shows the hidden services, and the toggle's label turns to "Moins".
        assertEquals("Moins", ((TextView) practice.findViewById(R.id.show_more)).getText().toString());
        shown.getAdapter().getView(0, null, shown).performClick();
        // The start is read from the application's shadow, not the activity's, because that is
        // where this tap's intent is recorded.
        assertEquals(SalatActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
