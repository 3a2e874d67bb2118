/*
 * Exercises the list reader QuranActivity and the paged reader QuranActivity2 under Robolectric,
 * resetting Quran settings before each test. Aya text is read from the EditText in each row of a
 * sura_aya_list. For the pager, the shown page is found by scanning the fragment manager for the
 * fragment whose view sits in the ViewPager and whose menu is visible. Changes made from the
 * display sheet are checked both in ApplicationSettings and on the redrawn page. The tag test
 * checks the add-tag dialog's name rules against tags stored through BookmarkModel.
 */
package com.lansalio.bilalmuezzinapp.quran;

import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.idle;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.quran.BookmarkModel;
import com.lansalio.bilalmuezzinapp.ui.QuranActivity;
import com.lansalio.bilalmuezzinapp.ui.QuranActivity2;
import com.lansalio.bilalmuezzinapp.ui.quran.QuranMushafFragment;
import com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService;
import com.lansalio.bilalmuezzinapp.views.QuranDisplayBottomSheetDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The Kotlin reader: the list screen (QuranActivity) and the pager (QuranActivity2) with its sheets. */
@RunWith(RobolectricTestRunner.class)
public class QuranPagerReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApplicationSettings settings;

    @Before
    public void setUp() throws Exception {
        settings = QuranTestSupport.freshQuran();
    }

    private static String text(RecyclerView ayas, int position) {
        // Aya rows use an EditText, so this cast fails if that view's type changes in the layout.
        return ((EditText) row(ayas, position).findViewById(R.id.ayaTextView2)).getText().toString();
    }

    @Test
    public void theListReaderOpensASuraMovesOnAndPlaysItHighlightingTheAya() {
        // Here sura_index 2 shows Al-Baqarah, whose row 1 is aya 2; next moves on to Ali 'Imran,
        // whose 200 ayas fill the list, and playback then starts at 003001.
        QuranActivity reader = Robolectric.buildActivity(QuranActivity.class,
                new Intent(app, QuranActivity.class).putExtra("sura_index", 2)).setup().get();
        idle();
        RecyclerView ayas = reader.findViewById(R.id.sura_aya_list);
        assertTrue(text(ayas, 1).contains("Thalika alkitabu"));
        reader.findViewById(R.id.next).performClick();
        assertEquals(200, ayas.getAdapter().getItemCount());

        java.util.List<DataSource> played = new java.util.ArrayList<>();
        // Each opened file lasts 1000 ms, so 1100 ms after playback starts the highlight has moved
        // to row 1.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        shadowOf(app).clearStartedServices();
        reader.findViewById(R.id.play_stop).performClick();
        // The click must produce an ACTION_PLAYBACK start request, which the test hands to a
        // service it builds itself.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.ACTION_PLAYBACK, play.getAction());
        Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1);
        idle();
        assertEquals(DataSource.toDataSource("https://media.example/quran/recitations/alafasy/003001.mp3"), played.get(0));
        int highlight = Color.parseColor("#15" + settings.getSelectedThemeColor());
        assertEquals(highlight, ((ColorDrawable) row(ayas, 0).getBackground()).getColor());
        // The play/stop view carries its icon's drawable id as a tag, so the pause state is
        // checked through the tag.
        assertEquals(R.drawable.ic_pause_36dp, reader.findViewById(R.id.play_stop).getTag());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(highlight, ((ColorDrawable) row(ayas, 1).getBackground()).getColor());
    }

    @Test
    public void thePagerOpensOnTheSuraAndItsSheetChangesTranslationSizeAndBackground() {
        // Set before the pager is created, so its pages show the French translation with numbered
        // ayas.
        settings.setQuranTranslationTableName("quran_fr_hamidullah");
        QuranActivity2 pager = Robolectric.buildActivity(QuranActivity2.class,
                new Intent(app, QuranActivity2.class).putExtra("sura_index", 1)).setup().get();
        idle();
        ViewPager viewPager = pager.findViewById(R.id.pager);
        // Pager items count from 0, so sura_index 1 opens item 1, Al-Baqarah, whose row 1 starts
        // with "2.".
        assertEquals(1, viewPager.getCurrentItem());
        assertTrue(text(page(pager), 1).contains("2. C'est le Livre"));

        pager.findViewById(R.id.display_settings).performClick();
        idle();
        QuranDisplayBottomSheetDialogFragment sheet = (QuranDisplayBottomSheetDialogFragment)
                pager.getSupportFragmentManager().findFragmentByTag("QuranDisplayBottomSheetDialogFragment");
        ((SwitchMaterial) sheet.requireView().findViewById(R.id.switchTranslation)).setChecked(false);
        // Turning the translation switch off redraws the shown page without the French text.
        idle();
        assertFalse(text(page(pager), 1).contains("C'est le Livre"));

        sheet.requireView().findViewById(R.id.font_increase).performClick();
        // The assertions read settings right after each click with no idling, so the sheet must
        // store font size and background as it handles the click.
        assertEquals(3, settings.getFontSizeSelected());
        RecyclerView themes = sheet.requireView().findViewById(R.id.quran_theme_list);
        row(themes, 2).performClick();
        assertEquals("night_background_theme", settings.getQuranBackground());
        // Row 2 of the theme list is the night background, and the pager's background drawable is
        // checked by its resource id.
        assertEquals(R.drawable.quran_background_night, shadowOf(viewPager.getBackground()).getCreatedFromResId());

        // the mushaf button turns the pages into mushaf pages
        pager.findViewById(R.id.quran_mushaf).performClick();
        idle();
        // After the mushaf button, the page the pager shows is a QuranMushafFragment.
        assertTrue(currentPage(pager) instanceof QuranMushafFragment);
    }

    @Test
    public void aRecreatedPagerShowsTheSameSuraAgain() {
        settings.setQuranTranslationTableName("quran_fr_hamidullah");
        QuranActivity2 pager = Robolectric.buildActivity(QuranActivity2.class,
                new Intent(app, QuranActivity2.class).putExtra("sura_index", 1)).setup().recreate().get();
        idle();
        assertTrue(text(page(pager), 1).contains("2. C'est le Livre"));
    }

    @Test
    public void aNewTagMustHaveAFreeName() {
        // subscribe() is what runs the insert, so "Famille" already exists when the dialog opens.
        new BookmarkModel(app).addTagObservable("Famille").subscribe();
        QuranActivity2 pager = Robolectric.buildActivity(QuranActivity2.class).setup().get();
        // Called directly, without going through the menu.
        pager.onAddTagSelected();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(dialog.getWindow().getDecorView(), EditText.class);
        // The positive button leaves the dialog open for an empty name and for a name already in
        // use; only a new name closes it and adds a tag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        name.setText("Famille");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        name.setText("Voyage");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Two tags: the one seeded earlier and "Voyage"; blockingFirst waits for the first
        // emission of the tag list.
        assertEquals(2, new BookmarkModel(app).getTagsObservable().blockingFirst().size());
    }

    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // Depth-first search: returns the view itself if it matches, otherwise the first match
        // among its descendants in child order, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment currentPage(QuranActivity2 pager) {
        ViewPager viewPager = pager.findViewById(R.id.pager);
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            // A ViewPager keeps neighbouring pages alive as well; the framework's fragment pager
            // adapters set menu visibility only on the shown item, so this test picks out that
            // item.
            if (fragment.getView() != null && fragment.getView().getParent() == viewPager && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static RecyclerView page(QuranActivity2 pager) {
        // If no fragment qualifies, currentPage returns null and this call throws a
        // NullPointerException.
        return currentPage(pager).requireView().findViewById(R.id.sura_aya_list);
    }
}
