/*
 * Robolectric tests of two Hijri calendar screens. The first checks that the event colour grid and
 * the event description list each hold as many items as the current Hijri month has events. The
 * second checks selection, event colouring and the title of the newer calendar view. Both take
 * today from CalendarDay.today and read the expected events from fresh ApplicationSettings, so the
 * asserted values follow the bundled calendar setup rather than fixed numbers. The cells helper
 * flattens the calendar view into its day cells for the second test.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.ui.activities.calendar.HijriCalendarActivity;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.MaterialHijriCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Hijri calendar: today selected, this month's events coloured, a tapped day shown in the title. */
@RunWith(RobolectricTestRunner.class)
public class HijriCalendarTest {

    /**
     * Depth-first walk that collects every view tagged with a CalendarDay and casts it to
     * TextView. A tagged view is not searched further, and untagged views that are not groups are
     * dropped.
     */
    private static void cells(View view, List<TextView> out) {
        if (view.getTag() instanceof CalendarDay) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void javaScreenListsThisMonthsEventsAndTheirDays() {
        ApplicationSettings settings = HomeTestSupport.freshSettings();
        // The fully qualified name picks the HijriCalendarActivity in ui.activities, not the
        // imported one in ui.activities.calendar that the other test uses.
        com.lansalio.bilalmuezzinapp.ui.activities.HijriCalendarActivity activity =
                Robolectric.buildActivity(com.lansalio.bilalmuezzinapp.ui.activities.HijriCalendarActivity.class).setup().get();
        CalendarDay today = CalendarDay.today(activity);
        // today.getMonth() serves as a zero-based index into the month list, while the title below
        // passes getMonth() + 1 to getStringForMuslimMonth.
        int events = settings.getHijriCalendarSetup().getMonth().get(today.getMonth()).getMonthEvents().size();
        assertEquals(events, ((android.widget.GridView) activity.findViewById(R.id.event_colors)).getAdapter().getCount());
        RecyclerView descriptions = activity.findViewById(R.id.event_description);
        assertEquals(events, descriptions.getAdapter().getItemCount());
    }

    @Test
    public void todayIsSelectedEventsAreColouredAndATappedDayIsShown() {
        ApplicationSettings settings = HomeTestSupport.freshSettings();
        HijriCalendarActivity activity = Robolectric.buildActivity(HijriCalendarActivity.class).setup().get();
        MaterialHijriCalendarView calendar = activity.findViewById(R.id.hijri_calendar);
        CalendarDay today = CalendarDay.today(activity);
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals(today.getDay() + " " + settings.getStringForMuslimMonth(today.getMonth() + 1) + " " + today.getYear(),
                title.getText().toString());

        List<TextView> days = new ArrayList<>();
        cells(calendar, days);
        // The event's day is the text before the first comma of getEventDayMonth. It is null when
        // the month has no events, so no cell matches and no colour is checked.
        String firstEventDay = settings.getHijriCalendarSetup().getMonth().get(today.getMonth()).getMonthEvents().isEmpty()
                ? null : settings.getHijriCalendarSetup().getMonth().get(today.getMonth()).getMonthEvents().get(0).getEventDayMonth().split(",")[0];
        TextView other = null;
        for (TextView day : days) {
            CalendarDay date = (CalendarDay) day.getTag();
            // Cells of the neighbouring months shown around this month are skipped.
            if (date.getMonth() != today.getMonth()) {
                continue;
            }
            assertEquals(MaterialHijriCalendarView.same(date, today), day.isSelected());
            // Only an unselected cell is checked for the event colour.
            if (String.valueOf(date.getDay()).equals(firstEventDay) && !day.isSelected()) {
                assertEquals(Color.parseColor(settings.getHijriCalendarSetup().getMonth().get(today.getMonth())
                        .getMonthEvents().get(0).getEventCalendarColor()), day.getCurrentTextColor());
            }
            // Picks the day before today, or day 2 when today is the 1st: today 15 picks 14, and
            // today 1 picks 2. The tapped day therefore never equals today, which lets the last
            // assertion hold.
            if (date.getDay() == (today.getDay() > 1 ? today.getDay() - 1 : 2)) {
                other = day;
            }
        }

        other.performClick();
        CalendarDay tapped = (CalendarDay) other.getTag();
        assertTrue(other.isSelected());
        assertEquals(tapped.getDay() + " " + settings.getStringForMuslimMonth(tapped.getMonth() + 1) + " " + tapped.getYear(),
                title.getText().toString());
        assertNotEquals(title.getText().toString(), today.getDay() + " " + settings.getStringForMuslimMonth(today.getMonth() + 1) + " " + today.getYear());
    }
}
