/*
 * Drives the mushaf screens under Robolectric: the index tab of QuranActivity, the
 * QuranPdfActivity page reader with its bookmark and edition buttons, and QuranMushafActivity as
 * opened from the Ramadan reading programme. setUp resets the Quran settings before each test, and
 * the shared ApplicationSettings object is how tests both seed a starting page and read back what
 * the screens saved. Page turns are real touch sequences sent to the slider's inner ViewPager, and
 * the main looper is idled after each step so posted work runs before the assertions. In the
 * programme's mushaf, the slider position counts down from the last page, so the position is 604
 * minus the page number.
 */
package com.lansalio.bilalmuezzinapp.quran;

import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.idle;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.next;
import static com.lansalio.bilalmuezzinapp.quran.QuranTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.QuranMushafActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranRamadanReadingProgramActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.QuranActivity;
import com.lansalio.bilalmuezzinapp.components.quran.pdf.QuranPdfActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The mushaf tab and reader (pages of quran_pdf_details.json from the stand-in page server), and the
 * Ramadan reading programme's page-image mushaf.
 */
@RunWith(RobolectricTestRunner.class)
public class MushafTest {

    /**
     * Kept so tests can preset page and bookmark values before an activity starts, and check what
     * clicks wrote back.
     */
    private ApplicationSettings settings;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from reset Quran settings and a prepared tab
        // screen.
        settings = QuranTestSupport.freshQuran();
        QuranTestSupport.tabsScreen();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drawn across the page from left to right: the page before, to the right to left reader. */
    private static void swipeRight(Activity activity) {
        // Touches go to the ViewPager held in SliderLayout's private mViewPager field, read by
        // reflection, so the pager's own drag handling decides the page turn.
        View pager = ReflectionHelpers.getField(activity.findViewById(R.id.slider), "mViewPager");
        long down = SystemClock.uptimeMillis();
        // The finger starts at x=20 and moves 25 px in each of 10 steps, reaching 270 after 110
        // ms: a fast 250 px drag to the right, which the tests expect to turn page 1 into page 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 20 + step * 25, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 270, 200, 0));
        // One second of looper time lets the pager finish settling before the page number is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap in the middle of the page. */
    private static void tapPage(Activity activity) {
        View pager = ReflectionHelpers.getField(activity.findViewById(R.id.slider), "mViewPager");
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move between them, so the pager sees
        // a tap rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, pager.getWidth() / 2f, 200, 0));
        idle();
    }

    private static String pageUrl(Activity reader) {
        // The current slide's URL shows which edition and which page image is on screen.
        return ((SliderLayout) reader.findViewById(R.id.slider)).getCurrentSlider().getUrl();
    }

    @Test
    public void theMushafTabOpensPagesThatSwipeAndABookmarkShowsAsLastSaved() throws Exception {
        ActivityController<QuranActivity> controller = Robolectric.buildActivity(QuranActivity.class).setup();
        QuranActivity tabs = controller.get();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        RecyclerView index = tabs.findViewById(R.id.sura_list);
        // 30 juz, each before the suras that start in it.
        assertEquals(30 + 114, index.getAdapter().getItemCount());
        // Row 0 is the Juz 1 header, row 1 is Al-Fatihah, and row 3 is already the Juz 2 header,
        // because only Al-Fatihah and Al-Baqarah start in Juz 1.
        assertEquals("Juz 1", text(row(index, 0), R.id.suraNumberTextView));
        assertEquals("Hizb 1 et 2", text(row(index, 0), R.id.hizbTextView));
        assertEquals("Al-Fatihah", text(row(index, 1), R.id.suraNameTranslationTextView));
        assertEquals("L'ouverture (7 versets)", text(row(index, 1), R.id.suraDetailTextView));
        assertEquals("Juz 2", text(row(index, 3), R.id.suraNumberTextView));

        // A sura row opens QuranPdfActivity at that sura's first page; next(tabs) builds the
        // activity that the tab started.
        row(index, 1).performClick();
        QuranPdfActivity reader = next(tabs);
        assertEquals("1", text(reader, R.id.page_number));
        assertEquals("Al-Fatihah", text(reader, R.id.sura_Name));
        assertEquals("Juz 1", text(reader, R.id.juz_Name));
        // Page 1 maps to a four-digit, zero-padded file name under the hafs edition path.
        assertEquals("https://quran-pages.example/quran/hafs/0001.png", pageUrl(reader));

        swipeRight(reader);
        assertEquals("2", text(reader, R.id.page_number));
        assertEquals("Al-Baqarah", text(reader, R.id.sura_Name));
        assertEquals("https://quran-pages.example/quran/hafs/0002.png", pageUrl(reader));

        View fabs = reader.findViewById(R.id.fab_container);
        // The floating buttons start hidden and a tap on the page shows them; fab1 then stores the
        // current page, 2, as the bookmark.
        assertEquals(View.INVISIBLE, fabs.getVisibility());
        tapPage(reader);
        assertEquals(View.VISIBLE, fabs.getVisibility());
        reader.findViewById(R.id.fab1).performClick();
        assertEquals(2, settings.getBookMarkPageIndice());

        // Pausing and resuming the tab screen makes the index show the stored bookmark on its
        // first row, and that row reopens the reader on page 2.
        controller.pause().resume();
        idle();
        assertEquals("Derni\u00e8re sauvegarde", text(row(index, 0), R.id.bookMarkTextView));
        row(index, 0).performClick();
        assertEquals("2", text(next(tabs), R.id.page_number));
    }

    @Test
    public void anotherEditionOpensAtTheStartOfTheSuraReadWithItsOwnPages() throws Exception {
        // The reader is started with no extras, so it opens on the stored page indicator; page 51
        // lies in Ali 'Imran.
        settings.setPageIndicator(51);
        QuranPdfActivity reader = Robolectric.buildActivity(QuranPdfActivity.class).setup().get();
        idle();
        assertEquals("Ali 'Imran", text(reader, R.id.sura_Name));
        // A bookmark is stored first so the test can show that changing edition clears it to 0.
        settings.setBookMarkPageIndice(51);
        reader.findViewById(R.id.fab2).performClick();
        Activity editions = next(reader);
        RecyclerView list = editions.findViewById(R.id.quran_pdf_translations_list);
        assertEquals("Arabe (Hafs)", text(row(list, 0), R.id.recitatorName));

        // Row 1 selects edition 1 and moves the stored page to 50, where the sura just read begins
        // in that edition's numbering; it also clears the bookmark before reopening the reader.
        row(list, 1).performClick();
        assertEquals(1, settings.getSelectedQuranPdf());
        assertEquals(50, settings.getPageIndicator());
        assertEquals(0, settings.getBookMarkPageIndice());
        QuranPdfActivity warsh = next(editions);
        assertEquals("50", text(warsh, R.id.page_number));
        // This edition uses .jpg images while hafs uses .png; both are zero-padded to four digits.
        assertEquals("https://quran-pages.example/quran/warsh/0050.jpg", pageUrl(warsh));
    }

    @Test
    public void theLastPageIsInTheLastSuraAndJuz() {
        // 604 is the highest page number used in these tests, so this checks the upper end of the
        // page-to-sura and page-to-juz lookup.
        settings.setPageIndicator(604);
        QuranPdfActivity reader = Robolectric.buildActivity(QuranPdfActivity.class).setup().get();
        idle();
        assertEquals("An-Nas", text(reader, R.id.sura_Name));
        assertEquals("Juz 30", text(reader, R.id.juz_Name));
    }

    @Test
    public void aDayOfThe15DayProgrammeOpensItsPagesAndIsDoneAtItsLastPage() throws Exception {
        Intent programme = new Intent(RuntimeEnvironment.getApplication(), QuranRamadanReadingProgramActivity.class)
                .putExtra("reading_program", 1);
        QuranRamadanReadingProgramActivity days = Robolectric.buildActivity(QuranRamadanReadingProgramActivity.class, programme).setup().get();
        idle();
        assertEquals("Programme de 15 jours", text(days, R.id.toolbar_title));
        RecyclerView list = days.findViewById(R.id.quran_ramadan_program_list);
        assertEquals(15, list.getAdapter().getItemCount());
        View day1 = row(list, 0);
        assertEquals("Al-Fatihah", text(day1, R.id.quran_ramadan_quran_program_sura_start));
        assertEquals("verset 1", text(day1, R.id.quran_ramadan_quran_program_aya_start));
        assertEquals("Al-Baqarah", text(day1, R.id.quran_ramadan_quran_program_sura_end));
        // Day 1 runs from Al-Fatihah verse 1 to Al-Baqarah verse 248.
        assertEquals("verset 248", text(day1, R.id.quran_ramadan_quran_program_aya_end));

        day1.performClick();
        QuranMushafActivity mushaf = next(days);
        assertEquals("1", text(mushaf, R.id.page_number));
        assertEquals("Al-Fatihah (\u0627\u0644\u0641\u0627\u062a\u062d\u0629)", text(mushaf, R.id.quran_toolbar_title));
        swipeRight(mushaf);
        assertEquals("2", text(mushaf, R.id.page_number));
        // No toast yet: the day counts as done only once its last page is reached.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Day 1 ends on page 40.
        ((SliderLayout) mushaf.findViewById(R.id.slider)).setCurrentPosition(604 - 40, false);
        // Position 604 - 40 = 564 is page 40; the jump is made without animation, and idling lets
        // the page-change handling run.
        idle();
        assertEquals("40", text(mushaf, R.id.page_number));
        assertEquals("https://mushaf.example/quran/mushaf/ar/blue_default/40.png", pageUrl(mushaf));
        // Reaching the day's last page shows a toast that names its final verse.
        assertEquals("Lecture du jour terminée, jusqu'au verset 248", ShadowToast.getTextOfLatestToast());

        // A freshly built programme screen marks day 1 as done with a tinted program_day view,
        // while row 1 of the list built before the reading still has a transparent background.
        View day1Again = row(Robolectric.buildActivity(QuranRamadanReadingProgramActivity.class, programme).setup().get()
                .findViewById(R.id.quran_ramadan_program_list), 0);
        // "#15" puts an alpha byte in front of the theme colour, so the setting must be six hex
        // digits for parseColor to accept the result.
        assertEquals(Color.parseColor("#15" + settings.getSelectedThemeColor()),
                ((ColorDrawable) day1Again.findViewById(R.id.program_day).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) row(list, 1).getBackground()).getColor());
    }

    @Test
    public void theNextSuraButtonTurnsToThePageWhereThatSuraBegins() {
        // Opened on page 1 through the "page" extra; skip_next_button jumps to where the next
        // sura, Al-Baqarah, begins, which is page 2.
        QuranMushafActivity mushaf = Robolectric.buildActivity(QuranMushafActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuranMushafActivity.class).putExtra("page", 1)).setup().get();
        mushaf.findViewById(R.id.skip_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", text(mushaf, R.id.page_number));
    }
}
