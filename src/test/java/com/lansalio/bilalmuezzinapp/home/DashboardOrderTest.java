package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.HomeRamadanActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dashboard's icon order, changed by dragging, survives a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardOrderTest {

    private static List<Object> tags(PagedDragDropGrid grid) {
        List<Object> tags = new ArrayList<>();
        for (View view : grid.getChildViews()) {
            tags.add(view.getTag());
        }
        return tags;
    }

    private static PagedDragDropGrid openDashboard() {
        HomeTestSupport.freshSettings();
        ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(48.8566, 2.3522, "FR", "Paris", "Europe/Paris"), true);
        return Robolectric.buildActivity(HomeRamadanActivity.class).setup().get().findViewById(R.id.dashboardIconsPager2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void iconDraggedToAnotherCellKeepsItsPlaceAfterARestart() {
        PagedDragDropGrid grid = openDashboard();
        List<Object> before = tags(grid);
        View first = grid.getChildViews().get(0);

        // long press on the first icon, drop it on the third cell of the first row
        first.performLongClick();
        float y = grid.getHeight() / 6f;
        touch(grid, MotionEvent.ACTION_DOWN, grid.getWidth() / 6f, y);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getWidth() * 5 / 6f, y);
        touch(grid, MotionEvent.ACTION_UP, grid.getWidth() * 5 / 6f, y);
        List<Object> moved = new ArrayList<>(before);
        moved.add(2, moved.remove(0));
        assertEquals(moved, tags(grid));

        assertEquals(moved, tags(openDashboard()));
    }

    @Test
    public void oldDashboardOrderIsReadBackFromThePreferences() {
        List<Integer> order = HomeTestSupport.freshSettings().getDashboardIconsOrder();
        order.add(0, order.remove(order.size() - 1));
        ApplicationSettings.getInstance(RuntimeEnvironment.getApplication()).updateDashboardIconsOrder();

        List<Integer> saved = HomeTestSupport.freshSettings().getDashboardIconsOrder();
        assertEquals(Arrays.asList(20, 26, 22, 21), saved.subList(0, 4));
        assertEquals(26, saved.size());
    }
}
