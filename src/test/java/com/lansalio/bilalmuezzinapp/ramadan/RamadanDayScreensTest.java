/*
 * Opens each screen tied to a single Ramadan day and checks the text it shows. For the names
 * screen, it also checks the answer written back into the stored tracker days. The day is passed
 * as an intent extra, ramadan_day_number or quiz_day_number. The names test stores thirty days
 * first, because the answers are saved into them.
 */
package com.lansalio.bilalmuezzinapp.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.RamadanDhikrActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanNamesActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanQuizActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanRappelActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The screens of one Ramadan day: its names, its question, the reminders and the dhikr. */
@RunWith(RobolectricTestRunner.class)
public class RamadanDayScreensTest {

    /**
     * Reads the text of a TextView inside a list row. The cast is unchecked, so the id must name a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theNamesOfADayShowItsThreeNamesAndKeepTheAnswers() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        RamadanTestSupport.storeDays(settings, new Date());
        // Day number 4 is the fifth stored day, as index 4 is read back below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RamadanNamesActivity.class)
                .putExtra("ramadan_day_number", 4);
        RamadanNamesActivity activity = Robolectric.buildActivity(RamadanNamesActivity.class, intent).setup().get();

        RecyclerView names = activity.findViewById(R.id.ramadan_names_items);
        // Each day has three names. Rows 0 and 2 are checked by their descriptions, row 0 also by
        // its Arabic name.
        assertEquals(3, names.getAdapter().getItemCount());
        assertTrue(text(names.getChildAt(0), R.id.name_arabic).contains("Al-Musawwir"));
        assertEquals("Celui qui donne forme", text(names.getChildAt(0), R.id.name_desc));
        assertEquals("Le Dominateur suprême", text(names.getChildAt(2), R.id.name_desc));

        // Answering yes on the second row sets name2 of day 4 in the stored JSON, which storedDays
        // reads back.
        names.getChildAt(1).findViewById(R.id.radio_button_oui).performClick();
        assertTrue(RamadanTestSupport.storedDays(settings).getRamadanDays().get(4).getNames().isName2());
    }

    @Test
    public void theQuizOfADayAsksItsQuestionAndTellsTheRightAnswer() throws Exception {
        RamadanTestSupport.start();
        // No days are stored here; the quiz screen is given only its day number, 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RamadanQuizActivity.class)
                .putExtra("quiz_day_number", 2);
        RamadanQuizActivity activity = Robolectric.buildActivity(RamadanQuizActivity.class, intent).setup().get();
        TextView solution = activity.findViewById(R.id.solution);

        assertEquals("Comment appelle-t-on le repas de rupture du jeûne ?",
                ((TextView) activity.findViewById(R.id.question_text)).getText().toString());
        assertEquals("L'iftâr", ((TextView) activity.findViewById(R.id.reponse3_text)).getText().toString());
        // Tapping a wrong answer shows the retry message. Tapping answer 3, L'iftâr, then replaces
        // it with the success text in the same view.
        activity.findViewById(R.id.layout_reponse1).performClick();
        assertEquals("Ce n'est pas la bonne réponse. Merci de réessayer.", solution.getText().toString());
        activity.findViewById(R.id.layout_reponse3).performClick();
        assertEquals("Bravo! vous avez répondu correctement.", solution.getText().toString());
    }

    @Test
    public void theRemindersAndTheDhikrListTheirTitlesWithTheirTexts() throws Exception {
        RamadanTestSupport.start();
        // The reminders list has five entries and the dhikr list four. Each list is checked
        // through one row's title or opening words.
        RamadanRappelActivity rappels = Robolectric.buildActivity(RamadanRappelActivity.class).setup().get();
        RecyclerView list = rappels.findViewById(R.id.ramadan_rappels);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("La nuit du destin", text(list.getChildAt(3), R.id.rappel_title));

        RamadanDhikrActivity dhikr = Robolectric.buildActivity(RamadanDhikrActivity.class).setup().get();
        list = dhikr.findViewById(R.id.ramadan_dhikrs);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(text(list.getChildAt(2), R.id.rappel_content).startsWith("Allâhumma innaka"));
    }
}
