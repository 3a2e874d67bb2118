/*
 * Robolectric test of the newer home screen against StubServer, which is started once per class.
 * With settings placed in Paris, it checks the header, the section count and the hadith of the day
 * once the remote settings arrive. It also checks that rebinding a section adds no second item
 * decoration, and checks the intents started by three service items, following two of them into
 * the screens they open. The bound helper lets any adapter position be inspected without scrolling
 * or layout.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.MeccaLiveActivity;
import com.lansalio.bilalmuezzinapp.activities.PlacesActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.ui.WebViewActivity;
import com.lansalio.bilalmuezzinapp.ui.activities.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

/** The Kotlin home: sections of the remote home settings, hadith of the day, next prayer. */
@RunWith(RobolectricTestRunner.class)
public class KotlinHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Creates and binds a holder directly through the adapter for the view type at that position.
     * The item view is not attached to the list.
     */
    private static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void sectionsHadithOfTheDayAndTheirTaps() {
        ApplicationSettings settings = HomeTestSupport.freshSettings();
        ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(), PrayerTestSupport.location(48.8566, 2.3522, "FR", "Paris", "Europe/Paris"), true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Paris", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        // Asserts only the leading "- " of the countdown text, since the remaining time depends on
        // the clock.
        assertTrue(((TextView) activity.findViewById(R.id.prayer_timer)).getText().toString().startsWith("- "));
        RecyclerView sections = activity.findViewById(R.id.home_modules);
        assertEquals(6, sections.getAdapter().getItemCount());

        // the hadith of today comes from the back office
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The daily hadith list is null until the background load of the remote settings finishes.
        // idleUntil runs the main looper meanwhile and fails after 20 s.
        HomeTestSupport.idleUntil(() -> settings.getAppSettings().getDailyHadithSettings() != null);
        String hadith = settings.getAppSettings().getDailyHadithSettings().stream()
                .filter(h -> today.equals(h.getDate())).findFirst().get().getHadithText();
        View hadithSection = bound(sections, 4);
        assertEquals(hadith, ((TextView) hadithSection.findViewById(R.id.section_message)).getText().toString());

        // a section bound again (scrolled back into view) keeps one snap helper and one spacing
        RecyclerView.ViewHolder learn = sections.getAdapter().createViewHolder(sections, sections.getAdapter().getItemViewType(3));
        sections.getAdapter().bindViewHolder(learn, 3);
        sections.getAdapter().bindViewHolder(learn, 3);
        // Binding the same holder twice must leave exactly one decoration on the child list; a
        // bind that added one each time would give 2.
        assertEquals(1, learn.itemView.<RecyclerView>findViewById(R.id.section_child).getItemDecorationCount());

        // services: the mosque button opens the mosques list, the web item the in-app page
        RecyclerView services = bound(sections, 2).findViewById(R.id.section_child);
        bound(services, 2).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read in
        // the order of the clicks.
        Intent mosques = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), mosques.getComponent().getClassName());
        assertEquals(1, mosques.getIntExtra("place_type", -1));
        bound(services, 0).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, live.getIntExtra("meccatv", 0));
        // The live intent is replayed into a real MeccaLiveActivity to check the screen it opens.
        MeccaLiveActivity mecca = Robolectric.buildActivity(MeccaLiveActivity.class, live).setup().get();
        assertEquals("La Mecque en direct", ((TextView) mecca.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shadowOf((VideoView) mecca.findViewById(R.id.live_video)).getVideoURIString().contains("makkah"));
        bound(services, 5).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://umashop.example/", web.getStringExtra("action"));
        // The web intent is replayed into WebViewActivity, which must load the address passed in
        // its action extra.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://umashop.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
