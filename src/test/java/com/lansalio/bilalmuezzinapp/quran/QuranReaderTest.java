/*
 * Drives the Quran tab of MainActivity and the reading screen in Robolectric as a user would,
 * through sura taps, the next and previous buttons, the text size bar, and the font, background
 * and translation pickers. Each test starts from the state that QuranTestSupport.freshQuran()
 * gives. Screens open with the reader helper or with next(), which builds whatever activity the
 * previous screen started. Results are read from laid-out rows, the toolbar title, the span that
 * draws the Arabic text and the stored ApplicationSettings. The three picker screens hand control
 * back by starting the reader again, so their checks are made on the reopened reader.
 */
package com.lansalio.bilalmuezzinapp.quran;

import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.idle;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.next;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.QuranArabicFontSwitcherActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranBackgroundSwitcherActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranReadingListeningActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranTranslationsActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.widget.GridView;

import stubserver.StubServer;

/** The Quran tab and the reader with its pickers, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class QuranReaderTest {

    /**
     * Fresh for each test; used both to seed preferences before a screen starts and to read back
     * what a picker stored.
     */
    private ApplicationSettings settings;

    /**
     * Runs before every test. It clears the cached QuranUtils and ArabicText singletons by
     * reflection and waits until quran.sqlite is fully in the database directory, so no test sees
     * another's cached data or a half-copied database.
     */
    @Before
    public void setUp() throws Exception {
        settings = QuranTestSupport.freshQuran();
    }

    /**
     * Runs once after the whole class; only the download test starts the server.
     */
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * sura_index is zero-based: 0 opens Al-Fatihah, 1 opens Al-Baqarah and 3 opens An-Nisa, as the
     * titles asserted below show. idle() drains the main looper so that posted loading has run
     * before the caller reads views.
     */
    private static QuranReadingListeningActivity reader(int suraIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuranReadingListeningActivity.class)
                .putExtra("sura_index", suraIndex);
        QuranReadingListeningActivity activity = Robolectric.buildActivity(QuranReadingListeningActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * row() lays the aya list out on a 1080 x 2400 surface so that the row at position is bound,
     * then returns the text of its aya view, which holds the Arabic text, any transliteration and
     * any translation.
     */
    private static CharSequence aya(QuranReadingListeningActivity reader, int position) {
        return ((TextView) row(reader.findViewById(R.id.aya_list), position).findViewById(R.id.ayaTextView2)).getText();
    }

    /**
     * The toolbar title has the form "Latin name (Arabic name)".
     */
    private static String title(QuranReadingListeningActivity reader) {
        return ((TextView) reader.findViewById(R.id.quran_toolbar_title)).getText().toString();
    }

    /** What the Arabic text of an aya is drawn with: typeface, colour and size. */
    private static TextPaint arabicPaint(CharSequence aya) {
        // The span's drawing state is applied to a blank paint, so the typeface, colour and size
        // read back are only those that the span sets. This throws if the text is not Spanned or
        // has no ArabicTypefaceSpan on its first character.
        TextPaint paint = new TextPaint();
        ((Spanned) aya).getSpans(0, 1, ArabicTypefaceSpan.class)[0].updateDrawState(paint);
        return paint;
    }

    @Test
    public void quranTabShowsTheSurasAndATapOpensTheReaderOnThatSura() throws Exception {
        // With page index 50 stored as the last read page, the last-reading section is expected to
        // name sura 3.
        settings.setLastReadPageIndice(50);
        // Stores the current version as the saved one before MainActivity is built.
        settings.setSharedPreferencesAsInteger("saved_version", settings.getCurrentVersion());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_quran);
        idle();

        // The home list has the last-reading section at row 0 and the nested sura list at row 2;
        // the sura list has one row per sura, 114 in all.
        RecyclerView sections = main.findViewById(R.id.quran_home_recycler_view);
        assertEquals("3. Ali 'Imran", ((TextView) row(sections, 0).findViewById(R.id.last_reading_section_sura)).getText().toString());
        RecyclerView suras = row(sections, 2).findViewById(R.id.quran_suras_section_recycler_view);
        assertEquals(114, suras.getAdapter().getItemCount());
        TextView baqara = row(suras, 1).findViewById(R.id.sura_name);
        assertEquals("2. Al-Baqarah", baqara.getText().toString());

        // A tap on row 1 (Al-Baqarah) starts the reader; next() builds that activity from its
        // intent.
        row(suras, 1).performClick();
        QuranReadingListeningActivity reader = next(main);
        assertEquals("Al-Baqarah (البقرة)", title(reader));
        String first = aya(reader, 0).toString();
        // The first row starts with the Arabic text and also carries the transliteration; the text
        // itself is the failure message so a mismatch shows it.
        assertTrue(first, first.startsWith("الٓمٓ") && first.contains("Aliflammeem"));
        assertTrue(aya(reader, 1).toString().contains("Thalika alkitabu"));
    }

    @Test
    public void nextAndPreviousMoveThroughTheSurasAndStopAtTheFirst() {
        QuranReadingListeningActivity reader = reader(1);
        // Next goes from sura index 1 to 2, and the now-playing name follows the title.
        reader.findViewById(R.id.skip_next_button).performClick();
        idle();
        assertEquals("Ali 'Imran (آل عمران)", title(reader));
        assertTrue(aya(reader, 0).toString().contains("Aliflammeem"));
        assertEquals("Ali 'Imran", ((TextView) reader.findViewById(R.id.sura_name_playing)).getText().toString());

        // Three taps from index 2 go 2 to 1 to 0, and the third stays at 0, the first sura.
        for (int i = 0; i < 3; i++) {
            reader.findViewById(R.id.skip_previous_button).performClick();
        }
        idle();
        assertEquals("Al-Fatihah (الفاتحة)", title(reader));
        // Al-Fatihah has 7 ayat, one row each.
        assertEquals(7, ((RecyclerView) reader.findViewById(R.id.aya_list)).getAdapter().getItemCount());
        // At the first sura the previous button shows the grey chevron drawable.
        assertEquals(R.drawable.ic_chevron_right_grey600,
                shadowOf(((android.widget.ImageButton) reader.findViewById(R.id.skip_previous_button)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLargerTextSizeStaysAfterReopening() {
        QuranReadingListeningActivity reader = reader(1);
        // The default Arabic size, kept to compare against after reopening.
        float normal = arabicPaint(aya(reader, 0)).getTextSize();
        ((SeekBar) reader.findViewById(R.id.font_size)).setProgress(64);
        reader.finish();

        QuranReadingListeningActivity reopened = reader(1);
        // Progress 64 comes back as 60 in a reader built afresh, so the reader reads the stored
        // level rather than the raw bar position.
        assertEquals(60, ((SeekBar) reopened.findViewById(R.id.font_size)).getProgress());
        // The size is expected to scale by 2.25 / 1.25; a default of 20 px would become 36 px.
        assertEquals(normal * 2.25f / 1.25f, arabicPaint(aya(reopened, 0)).getTextSize(), 0.01f);

        // "bigger" never makes the text smaller; "smaller" goes to the smallest size
        reopened.findViewById(R.id.action_font_bigger).performClick();
        // The level stays at 6 after "bigger".
        assertEquals(6, settings.getFontSizeSelected());
        reopened.findViewById(R.id.action_font_smaller).performClick();
        assertEquals(0, settings.getFontSizeSelected());
    }

    @Test
    public void aFontChosenFromTheReaderChangesItsArabicText() throws Exception {
        QuranReadingListeningActivity reader = reader(1);
        android.graphics.Typeface before = arabicPaint(aya(reader, 0)).getTypeface();

        // The font picker is started from the reader and lists 4 fonts; row 0 is chosen.
        reader.findViewById(R.id.arabic_font_choice).performClick();
        QuranArabicFontSwitcherActivity fonts = next(reader);
        RecyclerView list = fonts.findViewById(R.id.fonts_list);
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 0).performClick();

        // The picker starts the reader again on the same sura, Al-Baqarah.
        QuranReadingListeningActivity reopened = next(fonts);
        assertEquals("Al-Baqarah (البقرة)", title(reopened));
        assertEquals(0, settings.getQuranArabicFont());
        assertNotEquals(before, arabicPaint(aya(reopened, 0)).getTypeface());
        // Font 0 draws the Arabic text with the serif typeface, unlike the one shown before.
        assertEquals(android.graphics.Typeface.SERIF, arabicPaint(aya(reopened, 0)).getTypeface());
    }

    @Test
    public void aBackgroundChosenFromTheReaderIsDrawnBehindTheSameSura() throws Exception {
        // Index 3 opens An-Nisa.
        QuranReadingListeningActivity reader = reader(3);
        reader.findViewById(R.id.quran_background_preview).performClick();
        QuranBackgroundSwitcherActivity backgrounds = next(reader);
        GridView grid = backgrounds.findViewById(R.id.quran_background_grid_view);
        // Each grid cell is built fresh from the adapter: the lock is hidden on cell 0 and shown
        // on cell 2.
        assertEquals(android.view.View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.quran_background_lock).getVisibility());
        assertEquals(android.view.View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.quran_background_lock).getVisibility());
        // Cell 2 is then picked through the grid's item click.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);

        QuranReadingListeningActivity reopened = next(backgrounds);
        assertEquals("An-Nisa (النساء)", title(reopened));
        assertEquals(R.drawable.quran_background_night,
                shadowOf(reopened.findViewById(R.id.quran_panel).getBackground()).getCreatedFromResId());
        // With the night background the Arabic text is drawn in opaque white.
        assertEquals(0xFFFFFFFF, arabicPaint(aya(reopened, 0)).getColor());
    }

    @Test
    public void aTranslationChosenFromTheReaderShowsUnderEachAya() throws Exception {
        QuranReadingListeningActivity reader = reader(1);
        // Before any translation is chosen, the first row holds no numbered "1. " translation
        // line.
        assertTrue(!aya(reader, 0).toString().contains("1. "));
        reader.findViewById(R.id.quran_translation_button).performClick();
        QuranTranslationsActivity translations = next(reader);
        row(translations.findViewById(R.id.quran_translation_list), 1).performClick();

        QuranReadingListeningActivity reopened = next(translations);
        assertEquals("quran_fr_hamidullah", settings.getQuranTranslationTableName());
        // The translation line of row i is numbered i + 1, so row 1 shows "2. ".
        assertTrue(aya(reopened, 1).toString().contains("2. C'est le Livre"));
    }

    @Test
    public void aTranslationNotInTheDatabaseIsDownloadedFromTheServerThenShown() throws Exception {
        // Started before the reader opens so the translation list can reach the stub server.
        StubServer.start();
        QuranReadingListeningActivity reader = reader(0);
        reader.findViewById(R.id.quran_translation_button).performClick();
        QuranTranslationsActivity translations = next(reader);
        RecyclerView list = translations.findViewById(R.id.quran_translation_list);
        // a language header does nothing
        row(list, 4).performClick();
        // Nothing was started, so the header tap opened no screen.
        assertEquals(null, shadowOf(translations).peekNextStartedActivity());

        // Row 5 holds a translation not yet in the database, which is fetched before the reader is
        // started again.
        row(list, 5).performClick();
        // Polls for up to 200 x 20 ms, about 4 s, and idles the main looper each time so that work
        // posted back by the download can run and start the reader.
        for (int i = 0; i < 200 && shadowOf(translations).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        QuranReadingListeningActivity reopened = next(translations);
        assertEquals("quran_es_garcia", settings.getQuranTranslationTableName());
        // Row 6, the seventh aya of Al-Fatihah, shows the Spanish line numbered 7.
        assertTrue(aya(reopened, 6).toString().contains("7. El camino de los que has colmado"));
    }
}
