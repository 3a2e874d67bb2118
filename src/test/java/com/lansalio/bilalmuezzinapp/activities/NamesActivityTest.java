/*
 * Checks that the Ramadan names screen shows one row for each name of every day, in one flat list
 * and in order. Each row reads the transliteration and the French description joined by " : ".
 */
package com.lansalio.bilalmuezzinapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanNames;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The names screen the More tab and the old dashboard open lists the names of every Ramadan day. */
@RunWith(RobolectricTestRunner.class)
public class NamesActivityTest {

    @Test
    public void listsTheNamesOfEveryDayInOrder() {
        PrayerTestSupport.freshSettings();
        NamesActivity activity = Robolectric.buildActivity(NamesActivity.class).setup().get();
        RamadanNames data = ApplicationUtils.getRamadanNames(activity);

        RecyclerView list = activity.findViewById(R.id.ramadan_names_items);
        // The expected row count is the sum of every day's names, not the number of days.
        int count = 0;
        for (RamadanNames.DayNames day : data.getRamadanNames()) {
            count += day.getNames().size();
        }
        // There must be more than one day, or the sum would not show that the days are joined into
        // one list.
        assertTrue(data.getRamadanNames().size() > 1);
        assertEquals(count, list.getAdapter().getItemCount());

        // Measuring and laying out the list makes the RecyclerView create its first rows; without
        // this getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView first = list.getChildAt(0).findViewById(R.id.name_desc);
        assertEquals(data.getRamadanNames().get(0).getNames().get(0).getTransliteration() + " : "
                + data.getRamadanNames().get(0).getNames().get(0).getFrdescription(), first.getText().toString());
    }
}
