/*
 * Opens each lesson area the way a user reaches it. Each test builds a list screen, taps a row or
 * card, then builds the detail screen from the Intent that tap produced, and checks the title or
 * text it shows. The shared helpers carry the work: open builds and sets up an activity from an
 * Intent. tap and text force a fixed-size layout so RecyclerView rows exist before they are
 * touched. assertShows flattens every TextView of a window into one string. Settings are reset
 * before each test.
 */
package com.lansalio.bilalmuezzinapp.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.AblutionActivity;
import com.lansalio.bilalmuezzinapp.activities.AblutionRulesActivity;
import com.lansalio.bilalmuezzinapp.activities.AblutionRulesDetailActivity;
import com.lansalio.bilalmuezzinapp.activities.AblutionStepDetailsActivity;
import com.lansalio.bilalmuezzinapp.activities.AblutionStepsActivity;
import com.lansalio.bilalmuezzinapp.activities.AidActivity;
import com.lansalio.bilalmuezzinapp.activities.AidCardsActivity;
import com.lansalio.bilalmuezzinapp.activities.AidDetailsActivity;
import com.lansalio.bilalmuezzinapp.activities.IslamActivity;
import com.lansalio.bilalmuezzinapp.activities.IslamDetailActivity;
import com.lansalio.bilalmuezzinapp.activities.PillarDetailActivity;
import com.lansalio.bilalmuezzinapp.activities.PillarsActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatRulesActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatRulesDetailActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatStepDetailsActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatStepsActivity;
import com.lansalio.bilalmuezzinapp.activities.SalatStepsChoiceActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogieActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogiePdfActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogiePropheteActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsNumberActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.FriseActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedEpisodeActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.LaunchQuizActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.QuizActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.QuizResult;
import com.lansalio.bilalmuezzinapp.components.quiz.RevisionThemeActivity;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Each lesson screen opened as the app opens it: a list, a tap on one of its rows, and the detail
 * screen that tap starts, with the row's title.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonScreensTest {

    @Before
    public void freshSettings() {
        // Every test starts from freshly reset settings, so no screen reads preferences left by an
        // earlier test.
        PrayerTestSupport.freshSettings();
    }

    @Test
    public void ablutionRulesAndStepsOpenTheirPages() {
        AblutionActivity menu = open(AblutionActivity.class, null);
        RecyclerView rows = menu.findViewById(R.id.ablution_items);
        // Row 0 leads to the rules and row 1 to the steps, as the taps below rely on.
        assertEquals(2, rows.getAdapter().getItemCount());

        AblutionRulesActivity rules = open(AblutionRulesActivity.class, tap(menu, rows, 0));
        RecyclerView ruleRows = rules.findViewById(R.id.ablution_items);
        assertEquals(5, ruleRows.getAdapter().getItemCount());
        // Positions are zero-based, so row 3 is the fourth rule and shows item4's title.
        Activity rule = open(AblutionRulesDetailActivity.class, tap(rules, ruleRows, 3));
        assertShows(rule, R.string.ablution_rules_item4_title);

        AblutionStepsActivity steps = open(AblutionStepsActivity.class, tap(menu, rows, 1));
        GridView grid = steps.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        // With a null convertView the adapter inflates a new cell. Clicking that cell works only
        // through the cell's own listener, not the grid's item click. The label is position plus
        // one: position 4 reads "ÉTAPE 5".
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("ÉTAPE 5", ((TextView) cell.findViewById(R.id.buttonName)).getText().toString());
        cell.performClick();
        assertShows(open(AblutionStepDetailsActivity.class, shadowOf(steps).getNextStartedActivity()), R.string.ablution_step_5_title);
    }

    @Test
    public void salatRulesAndStepsOpenTheirPages() {
        SalatActivity menu = open(SalatActivity.class, null);
        RecyclerView rows = menu.findViewById(R.id.salat_items);

        SalatRulesActivity rules = open(SalatRulesActivity.class, tap(menu, rows, 0));
        // Row 2 is the third rule, hence item3's title.
        Activity rule = open(SalatRulesDetailActivity.class, tap(rules, rules.findViewById(R.id.salat_items), 2));
        assertShows(rule, R.string.salat_rules_item3_title);

        SalatStepsChoiceActivity prayers = open(SalatStepsChoiceActivity.class, tap(menu, rows, 1));
        RecyclerView prayerRows = prayers.findViewById(R.id.salat_items);
        assertEquals(5, prayerRows.getAdapter().getItemCount());
        // the fourth prayer, maghreb, has 24 steps; its last one is the final salutation
        SalatStepsActivity steps = open(SalatStepsActivity.class, tap(prayers, prayerRows, 3));
        GridView grid = steps.findViewById(R.id.gridview);
        assertEquals(24, grid.getAdapter().getCount());
        // Here the grid's own item click is used, with the inflated view passed along. Position 23
        // is the last of the 24 steps.
        grid.performItemClick(grid.getAdapter().getView(23, null, grid), 23, 0);
        SalatStepDetailsActivity step = open(SalatStepDetailsActivity.class, shadowOf(steps).getNextStartedActivity());
        assertEquals(step.getString(R.string.salat_salat4_step24_text1),
                ((TextView) step.findViewById(R.id.salat_step_details_title)).getText().toString());
    }

    @Test
    public void pillarsAndIslamOpenTheTappedPage() {
        PillarsActivity pillars = open(PillarsActivity.class, null);
        RecyclerView pillarRows = pillars.findViewById(R.id.pillars);
        assertEquals(5, pillarRows.getAdapter().getItemCount());
        // Row 2 of the five pillars is the one titled with the zakat string.
        assertShows(open(PillarDetailActivity.class, tap(pillars, pillarRows, 2)), R.string.pillar_zakat_title);

        IslamActivity islam = open(IslamActivity.class, null);
        RecyclerView islamRows = islam.findViewById(R.id.islam_items);
        assertEquals(7, islamRows.getAdapter().getItemCount());
        // Row 6 is the last of the seven rows and carries the seventh title.
        assertShows(open(IslamDetailActivity.class, tap(islam, islamRows, 6)), R.string.islam_7_title);
    }

    @Test
    public void aidCardsOpenTheirPages() {
        AidActivity aid = open(AidActivity.class, null);
        // getNextStartedActivity removes the Intent it returns. Each card's click is therefore
        // read right after it, and the three results do not mix.
        aid.findViewById(R.id.aid_tradition).performClick();
        assertShows(open(AidDetailsActivity.class, shadowOf(aid).getNextStartedActivity()), R.string.aid_tradition_title);
        aid.findViewById(R.id.aid_definition).performClick();
        assertShows(open(AidDetailsActivity.class, shadowOf(aid).getNextStartedActivity()), R.string.aid_definition_title);
        aid.findViewById(R.id.aid_el_fitr_cards).performClick();
        assertShows(open(AidCardsActivity.class, shadowOf(aid).getNextStartedActivity()), R.string.aid_card_1);
    }

    @Test
    public void hadithListOpensTheTappedHadith() {
        HadithsActivity hadiths = open(HadithsActivity.class, null);
        RecyclerView rows = hadiths.findViewById(R.id.hadiths_items);
        // The hadith count is not fixed, so the test only needs a second row to tap. The title is
        // read from that row before the tap and compared with the detail title.
        assertTrue(rows.getAdapter().getItemCount() > 1);
        String title = text(rows, 1, R.id.pillar_title);

        HadithsNumberActivity hadith = open(HadithsNumberActivity.class, tap(hadiths, rows, 1));
        assertEquals(title, ((TextView) hadith.findViewById(R.id.Hadiths_num_title)).getText().toString());
    }

    @Test
    public void episodeListOpensTheTappedEpisode() {
        MohamedActivity episodes = open(MohamedActivity.class, null);
        RecyclerView rows = episodes.findViewById(R.id.mohamed_items);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        String title = text(rows, 2, R.id.pillar_title);

        MohamedEpisodeActivity episode = open(MohamedEpisodeActivity.class, tap(episodes, rows, 2));
        // The episode title is prefixed with the one-based position: row 2 becomes "3. " plus the
        // row text.
        assertEquals("3. " + title, ((TextView) episode.findViewById(R.id.lesson_title)).getText().toString());
    }

    @Test
    public void genealogyListOpensTheTappedMessenger() {
        GenealogieActivity messengers = open(GenealogieActivity.class, null);
        RecyclerView rows = messengers.findViewById(R.id.genealogie_items);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        String title = text(rows, 5, R.id.pillar_title);

        GenealogiePropheteActivity messenger = open(GenealogiePropheteActivity.class, tap(messengers, rows, 5));
        // Same numbering as the episodes: row 5 is shown as "6. ".
        assertEquals("6. " + title, ((TextView) messenger.findViewById(R.id.lesson_title)).getText().toString());

        // the timeline picture and the genealogy web page
        assertNotNull(open(FriseActivity.class, null).findViewById(R.id.genealogieImage).getBackground());
        // The shadow WebView records the last URL given to loadUrl, so the test can check the
        // address without any network.
        WebView page = open(GenealogiePdfActivity.class, null).findViewById(R.id.webview);
        assertEquals("https://www.prayer-companion.example/genealogie.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void quizRunEndsOnTheScoreOfTheAnswersGiven() {
        QuizActivity themes = open(QuizActivity.class, null);
        RecyclerView rows = themes.findViewById(R.id.quiz_themes_items);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        // a tap opens the row's buttons
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        // Runs the main-looper tasks already due so the clicked row is rebound in its expanded
        // state. The holder is then read again, because the rebind can replace the itemView.
        idle(Duration.ZERO);
        row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.sub_item).getVisibility());

        row.findViewById(R.id.lancer).performClick();
        LaunchQuizActivity quiz = open(LaunchQuizActivity.class, shadowOf(themes).getNextStartedActivity());
        // theme 1's right answers are 2, 3 and 1: two right out of three
        for (int answer : new int[]{R.id.layout_reponse2, R.id.layout_reponse1, R.id.layout_reponse1}) {
            quiz.findViewById(answer).performClick();
            // After each answer, the clock moves 300 ms so posted work due in that span runs
            // before the next click. The last answer leads to the score screen.
            idle(Duration.ofMillis(300));
        }
        Intent result = shadowOf(quiz).getNextStartedActivity();
        // Two right out of three gives 66, which is 200 divided by 3 with the fraction dropped.
        assertEquals(66, result.getIntExtra("pourcent_res", -1));
        QuizResult score = open(QuizResult.class, result);
        assertEquals(score.getString(R.string.quiz_result_text, 66),
                ((TextView) score.findViewById(R.id.quiz_result)).getText().toString());

        // Reuses the expanded first row from before the quiz, so no second tap is needed to reach
        // its revise button.
        row.findViewById(R.id.reviser).performClick();
        RevisionThemeActivity revision = open(RevisionThemeActivity.class, shadowOf(themes).getNextStartedActivity());
        ViewGroup questions = revision.findViewById(R.id.revision_items);
        // The revision list holds four question views. The third one (index 2) carries the
        // expected answer text.
        assertEquals(4, questions.getChildCount());
        assertEquals("La double attestation", ((TextView) questions.getChildAt(2).findViewById(R.id.revision_answer)).getText().toString());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null Intent lets Robolectric supply a default launch Intent. setup drives the activity
        // through create, start and resume, so views are ready on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the row at position of a laid-out list; returns the Intent the tap started. */
    static Intent tap(Activity screen, RecyclerView rows, int position) {
        // The first layout creates holders. scrollToPosition only records the target, so a second
        // layout binds it. Without both, findViewHolderForAdapterPosition returns null for rows
        // that were not bound.
        layout(rows);
        rows.scrollToPosition(position);
        layout(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(RecyclerView rows, int position, int id) {
        layout(rows);
        rows.scrollToPosition(position);
        layout(rows);
        // Same scroll-and-layout sequence as tap, then returns the text of the view with the given
        // id in that row.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void layout(View view) {
        // Exact 1080 by 1920 specs give the list a fixed size whatever the test window is, so the
        // same rows are bound in every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void idle(Duration duration) {
        // idleFor moves the main looper's clock forward by the duration and runs every task due by
        // then. With Duration.ZERO it runs only tasks already due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(duration);
    }

    /** The screen shows the string among its texts. */
    static void assertShows(Activity screen, int string) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        // The collected text doubles as the failure message, so a failing check prints what the
        // screen did show.
        assertTrue(texts.toString(), texts.toString().contains(screen.getString(string)));
    }

    private static void collect(View view, StringBuilder texts) {
        // Any TextView subclass, such as a Button, is collected. Other leaf views add nothing.
        // ViewGroups are walked depth-first in child order.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
