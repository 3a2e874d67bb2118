/*
 * Exercises the Quran tabs screen, its verse-by-verse and streaming players, and their recitator,
 * translation and background pickers in Robolectric. setUp routes every media source through a
 * provider that records it and gives each file 1 s, then binds MediaService as the system would
 * and builds QuranActivity. Tests tap sura rows, connect each player's media controller to the
 * service with MediaSessionBridge, and move the main looper clock with elapse() so that files end.
 * They then check the order of the recorded sources, the row highlights, the playback state and
 * the stored picks. Picker results are passed back to the player by hand with receiveResult.
 */
package com.lansalio.bilalmuezzinapp.quran;

import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.idle;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.next;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranReadingListeningActivity;
import com.lansalio.bilalmuezzinapp.components.duas.MediaSessionBridge;
import com.lansalio.bilalmuezzinapp.components.quran.QuranActivity;
import com.lansalio.bilalmuezzinapp.components.quran.duo.DuoActivity;
import com.lansalio.bilalmuezzinapp.components.quran.duo.old.DuoFragmentOld;
import com.lansalio.bilalmuezzinapp.components.quran.stream.StreamingActivity;
import com.lansalio.bilalmuezzinapp.managers.participate.TestBilling;
import com.lansalio.bilalmuezzinapp.media.MediaService;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Quran tabs screen and its two players, through media.MediaService (bound as Android binds it)
 * and Robolectric's media player (a file lasts 1 s).
 */
@RunWith(RobolectricTestRunner.class)
public class QuranTabsTest {

    /**
     * Every data source the media player was given, in order; the last entry is the file playing
     * now.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * The bound service, shared by setUp, suras() and the players.
     */
    private MediaService service;
    private QuranActivity tabs;

    /**
     * The order matters: the database and settings are reset first, the provider is set before any
     * player exists, and the service is bound before QuranActivity is built so that its binding
     * finds it.
     */
    @Before
    public void setUp() throws Exception {
        QuranTestSupport.freshQuran();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A duration of 1000 ms with no preparation delay, so each file ends once 1 s of
            // looper time has passed.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        service = QuranTestSupport.tabsScreen();
        tabs = Robolectric.buildActivity(QuranActivity.class).setup().get();
        idle();
    }

    /** The sura list of a tab, with its player controller bridged to the service. */
    private ListView suras(int tab) throws Exception {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(tab);
        idle();
        // Assumes the fragment manager lists the tab fragments in tab order.
        Fragment fragment = tabs.getSupportFragmentManager().getFragments().get(tab);
        // The fragment's private media controller is read by reflection and connected straight to
        // the service.
        MediaSessionBridge.connect((MediaControllerCompat) ReflectionHelpers.getField(fragment, "mMediaController"), service);
        return fragment.getView().findViewById(R.id.list_view);
    }

    private static void tap(ListView list, int position) {
        // The row view is built fresh from the adapter and its position is also passed as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The verse-by-verse player of Al-Fatihah, as the tab opens it. */
    private DuoActivity fatihaPlayer() throws Exception {
        // Row 0 of the verse-by-verse tab starts the player on Al-Fatihah; its controller is
        // connected and the looper idled before it is returned.
        tap(suras(0), 0);
        DuoActivity player = next(tabs);
        MediaSessionBridge.connect(player, service);
        idle();
        return player;
    }

    private static void elapse(int millis) {
        // Moves the main looper clock forward, which runs the player's completion callbacks once a
        // 1 s file has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int background(RecyclerView verses, int position) {
        // Throws a ClassCastException if the row background is not a plain colour.
        return ((ColorDrawable) row(verses, position).getBackground()).getColor();
    }

    @Test
    public void aSuraOfTheVerseByVerseTabPlaysVerseAfterVerseInThePlayer() throws Exception {
        ListView suras = suras(0);
        assertEquals(114, suras.getCount());
        View baqara = suras.getAdapter().getView(1, null, suras);
        assertEquals("Al-Baqarah", ((TextView) baqara.findViewById(R.id.title)).getText().toString());
        // The sura description is shown in French, with the verse count.
        assertEquals("La vache (286 versets)", ((TextView) baqara.findViewById(R.id.description)).getText().toString());

        tap(suras, 0);
        // The file name is the sura number and then the verse number, three digits each: 001001 is
        // sura 1, verse 1.
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/001001.mp3"), played.get(0));
        DuoActivity player = next(tabs);
        MediaSessionBridge.connect(player, service);
        idle();
        assertEquals("Al-Fatihah", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        Spinner verseChoice = player.findViewById(R.id.mode_spinner);
        assertEquals(7, verseChoice.getCount());
        RecyclerView verses = player.findViewById(R.id.verses);
        // The highlight is the colour 00ABE9 at alpha 0x15.
        int highlight = Color.parseColor("#15" + "00ABE9");
        assertEquals(highlight, background(verses, 0));

        // The next verse follows when one ends, and the player shows it.
        elapse(1100);
        // 1100 ms is past the 1000 ms file, so verse 2 (001002) has started and the highlight has
        // moved to row 1.
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/001002.mp3"), played.get(played.size() - 1));
        assertEquals(0, background(verses, 0));
        assertEquals(highlight, background(verses, 1));

        // "Versé 5" plays the fifth verse.
        verseChoice.setSelection(4, false);
        idle();
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/001005.mp3"), played.get(played.size() - 1));
        assertEquals(highlight, background(verses, 4));

        // The last verse ends the sura; play starts it again.
        verseChoice.setSelection(6, false);
        idle();
        elapse(1100);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(player);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        player.findViewById(R.id.play_pause_button).performClick();
        idle();
        // Play after the end starts again from verse 1.
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/001001.mp3"), played.get(played.size() - 1));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    }

    @Test
    public void aSuraOfTheStreamingTabPlaysWholeInThePlayer() throws Exception {
        // Row 1 of the streaming tab plays the whole of sura 2, whose file is named by the sura
        // number alone (002).
        tap(suras(1), 1);
        assertEquals(DataSource.toDataSource("https://media.example/quran/streaming/alafasy/002.mp3"), played.get(0));
        assertEquals(UiDataModel.QuranTab.QURAN2, UiDataModel.getUiDataModel().getSelectedQuranTab());
        StreamingActivity player = next(tabs);
        MediaSessionBridge.connect(player, service);
        idle();
        assertEquals("Al-Baqarah", ((TextView) player.findViewById(R.id.suraName)).getText().toString());
        assertEquals("Mishary Rashid Alafasy", ((TextView) player.findViewById(R.id.recitatorName)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause_sura).getVisibility());

        player.findViewById(R.id.pause_sura).performClick();
        idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_sura).getVisibility());
        // Skipping goes to the next sura.
        player.findViewById(R.id.quran_streaming_skip_next_sura).performClick();
        idle();
        assertEquals(DataSource.toDataSource("https://media.example/quran/streaming/alafasy/003.mp3"), played.get(played.size() - 1));
        assertEquals("Ali 'Imran", ((TextView) player.findViewById(R.id.suraName)).getText().toString());
    }

    /** Opens a screen of the player's menu, taps a row of its list and hands its answer back. */
    private static Activity pick(Activity player, int menuItem, int list, int position) throws Exception {
        shadowOf(player).clickMenuItem(menuItem);
        // The for-result intent is peeked before next() takes it off the queue, since
        // receiveResult needs that same request.
        Intent request = shadowOf(player).peekNextStartedActivityForResult().intent;
        Activity picker = next(player);
        row(picker.findViewById(list), position).performClick();
        // A picker that goes on to another screen instead of finishing gets no result delivered.
        if (picker.isFinishing()) {
            shadowOf(player).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
        }
        return picker;
    }

    @Test
    public void theVerseByVersePlayerTakesAnotherRecitatorOrTranslationFromItsMenu() throws Exception {
        DuoActivity player = fatihaPlayer();
        // After 1100 ms the player is on verse 2, the verse that the free recitator then recites
        // again.
        elapse(1100);

        // A locked recitator asks to participate; a free one recites the verse again.
        Activity locked = pick(player, R.id.action_recitator, R.id.quran_recitator_list, 2);
        assertEquals(ParticipateActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        pick(player, R.id.action_recitator, R.id.quran_recitator_list, 1);
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/abdulbasit/001002.mp3"), played.get(played.size() - 1));

        // Translation row 1 is French; verse row 1 then shows the line numbered 2.
        pick(player, R.id.action_language, R.id.quran_translation_list, 1);
        RecyclerView verses = player.findViewById(R.id.verses);
        assertTrue(((TextView) row(verses, 1).findViewById(R.id.ayaContentTextView)).getText().toString()
                .contains("2. Louange à Allah"));
    }

    @Test
    public void aPlayerLeftWhileItConnectsConnectsWhenShownAgain() {
        // The activity is paused and stopped before the looper is idled, so it leaves before its
        // connection to the service has completed.
        ActivityController<StreamingActivity> player = Robolectric.buildActivity(StreamingActivity.class).create().start().resume();
        player.pause().stop();
        player.restart().start().resume();
        idle();
        // After it is shown again and the looper runs, the activity has a media controller.
        assertNotNull(MediaControllerCompat.getMediaController(player.get()));
    }

    @Test
    public void theOldSuraListOpensTheReaderAtTheSuraTapped() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once so that its list exists when looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DuoFragmentOld()).commitNow();
        RecyclerView suras = host.findViewById(R.id.sura_list);
        assertEquals(114, suras.getAdapter().getItemCount());
        View baqara = row(suras, 1);
        assertEquals("Al-Baqarah", ((TextView) baqara.findViewById(R.id.nameTranslationTextView)).getText().toString());
        assertEquals("La vache (286 versets)", ((TextView) baqara.findViewById(R.id.nameDetailTextView)).getText().toString());
        baqara.performClick();
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(QuranReadingListeningActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the zero-based index, 1 for Al-Baqarah.
        assertEquals(1, reader.getIntExtra("sura_index", -1));
    }

    private static Activity pickBackground(Activity player, int position) throws Exception {
        shadowOf(player).clickMenuItem(R.id.action_theme);
        Intent request = shadowOf(player).peekNextStartedActivityForResult().intent;
        Activity backgrounds = next(player);
        GridView grid = backgrounds.findViewById(R.id.quran_background_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        // Unlike pick(), the result is delivered with no data and whether or not the picker is
        // finishing, and the looper is not idled afterwards.
        shadowOf(player).receiveResult(request, shadowOf(backgrounds).getResultCode(), null);
        return backgrounds;
    }

    @Test
    public void thePlayerRepeatsAVerseAndTakesASubscribersBackground() throws Exception {
        DuoActivity player = fatihaPlayer();
        ImageView repeat = player.findViewById(R.id.repeat_button);
        // Repeat is turned on and one tap on the speed button sets 1.25.
        repeat.performClick();
        player.findViewById(R.id.speed_button).performClick();
        idle();
        assertEquals(R.drawable.ic_repeat_on_24dp, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals("1.25", ((TextView) player.findViewById(R.id.speed_button)).getText().toString());
        // 2500 ms is longer than two 1 s files; with repeat on, the last source is still verse 1.
        elapse(2500);
        // The verse plays again instead of the next one.
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/001001.mp3"), played.get(played.size() - 1));

        // Only the first background is free; a subscriber has them all.
        assertEquals(ParticipateActivity.class.getName(),
                shadowOf(pickBackground(player, 3)).getNextStartedActivity().getComponent().getClassName());
        // The subscription is reset in finally so that later tests are not left subscribed even if
        // the pick throws.
        TestBilling.subscribe("sub_monthly");
        try {
            pickBackground(player, 3);
        } finally {
            TestBilling.reset();
        }
        // Once subscribed, background 3 is applied to the player's main frame as the green
        // background.
        assertEquals(R.drawable.quran_background_green,
                shadowOf(player.findViewById(R.id.main_frame).getBackground()).getCreatedFromResId());
    }
}
