/*
 * Drives the duas screens against the duas database: the sub-category list and the viewer it
 * opens, favourites added and removed in the viewer and shown on the favourites tab, search, and
 * audio playback through the player service. setUp prepares the data models and the database, then
 * makes binds to MediaService return the one service instance kept in the field. That lets the
 * playback test join the viewer's media controller to that same service's session. Each test opens
 * a screen through the helpers list and viewer, which also lay out its rows.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.media.MediaService;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DuasTest {

    private Application app;
    private MediaService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The class check decides who prepares the data: a plain Application has done none of it,
        // so the test does it here.
        if (app.getClass() == Application.class) {
            // What BMApplication does at start, while it is not in the build: the models, and the
            // duas database copied from the assets.
            UiDataModel.getUiDataModel().init(app, PreferenceManager.getDefaultSharedPreferences(app));
            DataModel.getDataModel().init(app, PreferenceManager.getDefaultSharedPreferences(app));
            try (InputStream in = app.getAssets().open("doas2.sqlite")) {
                // The copy keeps the asset's file name inside the database directory; Files.copy
                // throws if that file already exists.
                Files.copy(in, Paths.get(ApplicationSettings.getDatabaseDir(app), "doas2.sqlite"));
            }
        } else {
            // BMApplication copies the database in the background and then sets its version.
            while (DataModel.getDataModel().getDuasDatabaseVersion() < 1) {
                // Polls every 10 ms with no time limit, so a version that never reaches 1 hangs
                // the test instead of failing it.
                Thread.sleep(10);
            }
        }
        // Android binds the dua screens to the player service; Robolectric binds what it is given.
        service = Robolectric.setupService(MediaService.class);
        // The binder from onBind is what each bindService call for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaService.SERVICE_INTERFACE)));
    }

    /**
     * First runs the main looper's pending work, so lists filled by posted tasks have their items.
     * Then it lays the list out at 1080 by 8000 pixels; only rows that fit in that height exist as
     * children for getChildAt.
     */
    private static RecyclerView list(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(id);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(8000, EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The sub-category id goes into the extra the viewer reads; in sub-category 101 the first dua
     * has audio and the third has none, as the playback test relies on.
     */
    private DuasViewer viewer(int subCategoryId) {
        return Robolectric.buildActivity(DuasViewer.class, new Intent(app, DuasViewer.class)
                .putExtra("com.lansalio.extras.sub_category_id", subCategoryId)).setup().get();
    }

    @Test
    public void duasScreenListsSubCategoriesAndOpensOneInTheViewer() {
        DuasActivity duas = Robolectric.buildActivity(DuasActivity.class).setup().get();
        RecyclerView subCategories = list(duas, R.id.duas2_recycler_view);
        assertEquals(3, subCategories.getAdapter().getItemCount());
        assertEquals("Le matin et le soir", text(subCategories.getChildAt(0), R.id.doaCategoryName));

        // The click starts the viewer through an intent; the test reads that intent back from the
        // activity's shadow and builds the viewer from it itself.
        subCategories.getChildAt(0).performClick();
        DuasViewer viewer = Robolectric.buildActivity(DuasViewer.class, shadowOf(duas).getNextStartedActivity()).setup().get();
        RecyclerView items = list(viewer, R.id.duas_viewer_recycler_view);
        assertEquals(3, items.getAdapter().getItemCount());
        assertTrue(text(items.getChildAt(1), R.id.tv_1).contains("Nous voici au soir"));
        Spinner spinner = viewer.findViewById(R.id.duas_spinner);
        // The spinner counts from 1 over the number of duas, so the first of three reads "Dua
        // 1/3".
        assertEquals("Dua 1/3", spinner.getSelectedItem());
        // The spinner follows scrolling.
        items.layout(0, 0, 1080, items.getChildAt(0).getHeight());
        // The list is now one row high, so scrolling one pixel past that row leaves the second dua
        // as the first visible one, which moves the spinner to "Dua 2/3".
        items.scrollBy(0, items.getChildAt(0).getHeight() + 1);
        assertEquals("Dua 2/3", spinner.getSelectedItem());

        // Without a sub-category the viewer has nothing to show.
        assertTrue(Robolectric.buildActivity(DuasViewer.class).setup().get().isFinishing());
    }

    @Test
    public void favouriteShowsInTheFavouritesTabAndUnfavouriteEmptiesIt() {
        ActivityController<DuasActivity> duasController = Robolectric.buildActivity(DuasActivity.class).setup();
        DuasActivity duas = duasController.get();
        ((ViewPager) duas.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager's page 1 is the favourites tab; the last check expects the next launch to open
        // on it again.
        View empty = duas.findViewById(R.id.favorites_empty_view);
        // The favourites list is idled and laid out before the empty view's visibility is read.
        list(duas, R.id.favorites_recycler_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // This toggle, on the second dua of sub-category 101, is kept and clicked again later, so
        // the same dua is favoured and then unfavoured.
        View toggle = list(viewer(101), R.id.duas_viewer_recycler_view).getChildAt(1).findViewById(R.id.favorite_toggle);
        toggle.performClick();
        assertEquals("Ajoutée aux favoris", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the duas screen is what makes its favourites tab show the change
        // made in the viewer.
        duasController.pause().resume();
        RecyclerView favorites = list(duas, R.id.favorites_recycler_view);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, favorites.getAdapter().getItemCount());
        // The favourites row shows the sub-category name, not the dua's text.
        assertEquals("Le matin et le soir", text(favorites.getChildAt(0), R.id.doaCategoryName));

        favorites.getChildAt(0).performClick();
        // The favourites screen opened from that row shows the favoured dua as its first row.
        FavoritesActivity opened = Robolectric.buildActivity(FavoritesActivity.class, shadowOf(duas).getNextStartedActivity()).setup().get();
        assertTrue(text(list(opened, R.id.duas_viewer_recycler_view).getChildAt(0), R.id.tv_1).contains("Nous voici au soir"));

        // The same toggle now removes the dua, and after another pause and resume the empty view
        // is back.
        toggle.performClick();
        assertEquals("Retirée des favoris", ShadowToast.getTextOfLatestToast());
        duasController.pause().resume();
        list(duas, R.id.favorites_recycler_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The duas screen opens again on the tab last chosen.
        DuasActivity again = Robolectric.buildActivity(DuasActivity.class).setup().get();
        // 1 is the favourites tab chosen at the start, so the choice outlives the first screen.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void searchFindsADuaByAWordOfItsTranslation() {
        // The search screen takes its query the way a system search delivers it: ACTION_SEARCH
        // with the text in SearchManager.QUERY.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchableActivity.class)
                .putExtra(SearchManager.QUERY, "récompense");
        RecyclerView found = list(Robolectric.buildActivity(SearchableActivity.class, search).setup().get(),
                R.id.duas_viewer_recycler_view);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(text(found.getChildAt(0), R.id.tv_1).contains("Jazaka llahu khayran"));

        // The remaining checks call the data model directly, without a screen.
        DataModel data = DataModel.getDataModel();
        // A sub-category whose name holds the query brings all its duas.
        assertEquals(2, data.getDuaItemsForSearchQuery("Le sommeil").size());
        // The case counts, and the duas screen's own category (14) is not searched.
        assertEquals(0, data.getDuaItemsForSearchQuery("Récompense").size());
        assertEquals(0, data.getDuaItemsForSearchQuery("royaume").size());
    }

    @Test
    public void playableDuaPlaysFromTheStandInServer() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        StubServer.start();
        try {
            // A one-element array lets the provider lambda hand the played URL back to the test.
            String[] played = new String[1];
            // The shadow player asks this provider for media info when it gets a data source; its
            // dataSource field holds the URL the service chose.
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                // The platform player streams the URL: here the test fetches it.
                played[0] = ReflectionHelpers.getField(source, "dataSource");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(played[0]).openConnection();
                    assertEquals(200, connection.getResponseCode());
                    assertEquals("audio/mpeg", connection.getContentType());
                } catch (java.io.IOException e) {
                    // The lambda cannot throw a checked IOException, so it is wrapped in an
                    // AssertionError that still fails the test.
                    throw new AssertionError(e);
                }
                // A 2000 ms duration and no preparation delay let playback start as soon as the
                // looper runs.
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            });
            DuasViewer viewer = viewer(101);
            RecyclerView items = list(viewer, R.id.duas_viewer_recycler_view);
            // Connecting the viewer's controller passes its play and pause calls on to the
            // service's session.
            MediaSessionBridge.connect(viewer, service);
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(viewer);

            // The third dua has no audio.
            items.getChildAt(2).findViewById(R.id.play_pause_button).performClick();
            // STATE_NONE after idling means the click on the dua without audio started nothing.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PlaybackStateCompat.STATE_NONE, controller.getPlaybackState().getState());

            View row = items.getChildAt(0);
            ImageButton playPause = row.findViewById(R.id.play_pause_button);
            playPause.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This URL was captured in the provider above, which also checked that the server
            // answered 200 with audio/mpeg.
            assertEquals("https://media.example/duas/14/101/7.mp3", played[0]);
            assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
            // While playing, the button shows the pause icon.
            assertEquals(R.drawable.ic_pause_36dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());

            // One click on the speed control moves the rate to 1.25 and one on repeat turns it on;
            // both show once the looper runs.
            row.findViewById(R.id.speed_control).performClick();
            row.findViewById(R.id.repeat).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1.25", text(row, R.id.speed_control));
            assertEquals(R.drawable.ic_repeat_on_24dp,
                    shadowOf(((ImageButton) row.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());

            // The same button now pauses, so the session reports STATE_PAUSED.
            playPause.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        } finally {
            StubServer.stop();
        }
    }
}
