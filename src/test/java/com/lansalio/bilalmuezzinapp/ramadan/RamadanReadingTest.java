/*
 * Checks the reading programme picker and the day list of the chosen programme. DataModel holds
 * the chosen programme id and the per-day progress, and RamadanDAO writes a day's reading cursor.
 * The first test chooses a programme and then opens its days after setting a cursor. The second
 * runs in landscape, where the chosen programme's row is not laid out.
 */
package com.lansalio.bilalmuezzinapp.ramadan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.ProgramsPickerActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.ProgramsReadingActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.data.RamadanDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reading programmes: choosing one, and the progress of its days. */
@RunWith(RobolectricTestRunner.class)
public class RamadanReadingTest {

    /**
     * Reads the text of a TextView inside a row. The cast is unchecked, so the id must name a
     * TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAProgrammeResetsTheProgressAndItsDayListShowsThePagesRead() throws Exception {
        RamadanTestSupport.start();
        // Day 3's cursor is set to page 250 first, so the reset done on choosing a programme shows
        // in the progress list.
        RamadanDAO.updateProgressCursor(RuntimeEnvironment.getApplication(), 3, 250);
        ProgramsPickerActivity picker = Robolectric.buildActivity(ProgramsPickerActivity.class).setup().get();
        RecyclerView programs = picker.findViewById(R.id.programs);
        // Row 1 is the 20-day programme, not yet chosen, so its button offers Choisir.
        View second = programs.getChildAt(1);
        assertEquals("20", text(second, R.id.program_days));
        assertEquals("Choisir", text(second, R.id.choose_start_button));
        assertEquals("14:00", text(second, R.id.digital_clock));

        second.findViewById(R.id.choose_start_button).performClick();
        // Choosing sets the selected id to 1 and clears the earlier cursor, so list index 2 reads
        // 0. It also relabels the button and hides the first row's time.
        assertEquals(1, DataModel.getDataModel().getSelectedRamadanReadingProgramId());
        assertEquals((Integer) 0, DataModel.getDataModel().getProgressList().get(2));
        assertEquals("Voir les jours", text(second, R.id.choose_start_button));
        assertEquals(View.GONE, programs.getChildAt(0).findViewById(R.id.time).getVisibility());

        // A second click on the chosen programme opens its day list instead of choosing it again.
        second.findViewById(R.id.choose_start_button).performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ProgramsReadingActivity.class.getName(), opened.getComponent().getClassName());

        // the mushaf reader records the last page read of day 1 (pages 1 to 30 of the 20-day programme)
        RamadanDAO.updateProgressCursor(RuntimeEnvironment.getApplication(), 1, 16);
        // The day list is built after the cursor write. Page 16 within pages 1 to 30 reads 51 % in
        // both the text and the bar, while day 2, with no cursor, reads 0 %.
        ProgramsReadingActivity reading = Robolectric.buildActivity(ProgramsReadingActivity.class, opened).setup().get();
        RecyclerView days = reading.findViewById(R.id.programs);
        View day1 = days.getChildAt(0);
        assertEquals("Jour 1", text(day1, R.id.day_title));
        assertEquals("Pages 1 à 30", text(day1, R.id.day_pages));
        assertEquals("51 %", text(day1, R.id.day_progress_text));
        assertEquals(51, ((ProgressBar) day1.findViewById(R.id.day_progress)).getProgress());
        assertEquals("0 %", text(days.getChildAt(1), R.id.day_progress_text));
    }

    @Test
    @Config(qualifiers = "+land")
    public void aProgrammeIsChosenWhileTheChosenOneIsBelowTheScreen() throws Exception {
        RamadanTestSupport.start();
        DataModel.getDataModel().setSelectedRamadanReadingProgramId(2);
        ProgramsPickerActivity picker = Robolectric.buildActivity(ProgramsPickerActivity.class).setup().get();
        RecyclerView programs = picker.findViewById(R.id.programs);
        assertEquals(2, programs.getChildCount());
        programs.getChildAt(0).findViewById(R.id.choose_start_button).performClick();
        assertEquals(0, DataModel.getDataModel().getSelectedRamadanReadingProgramId());
        assertEquals("Voir les jours", text(programs.getChildAt(0), R.id.choose_start_button));
    }
}
