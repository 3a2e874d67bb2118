/*
 * Checks, under Robolectric, that the vertical, horizontal and simple home-screen widget providers
 * fill their layouts from the saved place's prayer times, or show a prompt when no place is saved.
 * Each test first resets settings through PrayerTestSupport.freshSettings, so what a widget shows
 * depends only on what the test stores afterwards. The first test computes the expected day
 * through PrayerTimesService with the same settings object the widgets read. It then compares that
 * day field by field with the text views that ShadowAppWidgetManager inflates for each newly
 * created widget.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;
import com.lansalio.bilalmuezzinapp.views.appwidget.HorizontalPrayerTimesWidgetProvider;
import com.lansalio.bilalmuezzinapp.views.appwidget.SimplePrayerTimesWidgetProvider;
import com.lansalio.bilalmuezzinapp.views.appwidget.VerticalPrayerTimesWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

/**
 * Each widget, on update, draws today's times of the saved place, or asks for a city.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesWidgetsTest {

    /**
     * Casts to TextView, so an id that points at any other view type fails with a
     * ClassCastException rather than an assertion message.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachWidgetDrawsTodaysTimes() {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setBMLocation(PrayerTestSupport.location(48.85, 2.35, "FR", "Paris", "Europe/Paris"));
        // Expected times come from the service with the same settings and today's date, so the
        // test compares the widgets with the service rather than with fixed clock values.
        AdjustPrayerTimes today = PrayerTimesService.getInstance(settings).getDayPrayerTimes(new Date());
        // createWidget both allocates a widget id and runs the provider's update, so getViewFor
        // returns views that are already filled in.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

        View vertical = widgets.getViewFor(widgets.createWidget(VerticalPrayerTimesWidgetProvider.class, R.layout.appwidget_vertical_prayer_times_layout));
        // Index 0 pairs fajr's name with fajr's start time; in the same layout, index 5 holds
        // isha's end time and index 6 qiyama's start.
        assertEquals(PrayerTimesUtils.getInstance(RuntimeEnvironment.getApplication(), settings).getPrayerName(0), text(vertical, R.id.prayer_name_0));
        assertEquals(today.fajr.getStartTime(), text(vertical, R.id.prayer_time_0));
        assertEquals(today.isha.getEndTime(), text(vertical, R.id.prayer_time_end_5));
        assertEquals(today.qiyama.getStartTime(), text(vertical, R.id.prayer_time_6));

        View horizontal = widgets.getViewFor(widgets.createWidget(HorizontalPrayerTimesWidgetProvider.class, R.layout.appwidget_horizontal_prayer_times_layout));
        assertEquals(today.asr.getStartTime(), text(horizontal, R.id.prayer_time_3));

        View simple = widgets.getViewFor(widgets.createWidget(SimplePrayerTimesWidgetProvider.class, R.layout.appwidget_simple_prayer_times_layout));
        // The simple widget shows a single time: the one whose id getPrayerTimeId picks for the
        // current moment, read back through getPrayerTimeById.
        int next = today.getPrayerTimeId(new Date());
        assertEquals(today.getPrayerTimeById(next), text(simple, R.id.time));
    }

    @Test
    public void withoutAPlaceTheWidgetsAskForACity() {
        // The returned settings are not needed: the reset alone matters, because it leaves no
        // location stored.
        PrayerTestSupport.freshSettings();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View vertical = widgets.getViewFor(widgets.createWidget(VerticalPrayerTimesWidgetProvider.class, R.layout.appwidget_vertical_prayer_times_layout));
        // The vertical and simple layouts word the prompt differently, and the vertical one shows
        // "--:--" in place of each time.
        assertEquals("Merci de choisir votre ville", text(vertical, R.id.dayTextView));
        assertEquals("--:--", text(vertical, R.id.prayer_time_0));
        View simple = widgets.getViewFor(widgets.createWidget(SimplePrayerTimesWidgetProvider.class, R.layout.appwidget_simple_prayer_times_layout));
        assertEquals("Merci de sélectionner votre ville", text(simple, R.id.info));
    }
}
