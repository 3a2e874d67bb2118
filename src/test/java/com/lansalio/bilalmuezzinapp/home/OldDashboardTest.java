/*
 * Robolectric tests of the older dashboard HomeActivity. One test drags the first icon onto the
 * third cell through raw touch events and checks the new order in the grid, then again after the
 * dashboard is opened a second time. It then clicks the compass and mosque icons, found by their
 * tags. The other test checks which warning dialog appears on start. The helpers read icon tags in
 * grid order, open the dashboard with fresh settings placed in Paris, and send single MotionEvents
 * to the grid.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.CompassActivity;
import com.lansalio.bilalmuezzinapp.activities.HomeActivity;
import com.lansalio.bilalmuezzinapp.activities.PlacesActivity;
import com.lansalio.bilalmuezzinapp.models.home.DashboardIcons;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The old dashboard: icon order changed by dragging survives a restart; icons open their screens; warnings. */
@RunWith(RobolectricTestRunner.class)
public class OldDashboardTest {

    /**
     * Tags of the grid's child views in their current order; the drag test compares the order of
     * this list.
     */
    private static List<Object> tags(PagedDragDropGrid grid) {
        List<Object> tags = new ArrayList<>();
        for (View view : grid.getChildViews()) {
            tags.add(view.getTag());
        }
        return tags;
    }

    private static HomeActivity openDashboard() {
        HomeTestSupport.freshSettings();
        ApplicationSettings.getInstance(RuntimeEnvironment.getApplication(),
                PrayerTestSupport.location(48.8566, 2.3522, "FR", "Paris", "Europe/Paris"), true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Builds one event at (x, y) with the same down time and event time, dispatches it to the view
     * and recycles it afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void iconDraggedToAnotherCellKeepsItsPlaceAfterARestartAndIconsOpenTheirScreens() {
        HomeActivity home = openDashboard();
        PagedDragDropGrid grid = home.findViewById(R.id.dashboardIconsPager);
        List<Object> before = tags(grid);
        View first = grid.getChildViews().get(0);

        // long press on the first icon, drop it on the third cell of the first row
        first.performLongClick();
        // One sixth of the height is the centre of the first row. One sixth and five sixths of the
        // width are the centres of the first and third of three equal columns.
        float y = grid.getHeight() / 6f;
        touch(grid, MotionEvent.ACTION_DOWN, grid.getWidth() / 6f, y);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getWidth() * 5 / 6f, y);
        touch(grid, MotionEvent.ACTION_UP, grid.getWidth() * 5 / 6f, y);
        List<Object> moved = new ArrayList<>(before);
        // Removing index 0 and inserting it at 2 gives the expected order: [a, b, c, d] becomes
        // [b, c, a, d].
        moved.add(2, moved.remove(0));
        assertEquals(moved, tags(grid));

        // The whole setup runs again, fresh settings included, and the order dragged before must
        // still come back.
        home = openDashboard();
        grid = home.findViewById(R.id.dashboardIconsPager);
        assertEquals(moved, tags(grid));

        // the compass and mosques icons
        grid.getChildViews().get(moved.indexOf(DashboardIcons.COMPASS.ordinal() + 1)).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        grid.getChildViews().get(moved.indexOf(DashboardIcons.MOSQUE.ordinal() + 1)).performClick();
        Intent mosques = shadowOf(home).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), mosques.getComponent().getClassName());
        assertEquals(1, mosques.getIntExtra("place_type", 0));
    }

    @Test
    public void startWarnsOfDisabledNotificationsElseOfSilentMode() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // First case: notifications disabled must give the notification warning.
        shadowOf(notifications).setNotificationsEnabled(false);
        openDashboard();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_notification_disabled), warning());

        shadowOf(notifications).setNotificationsEnabled(true);
        // Second case: notifications enabled but the notification stream at volume 0 must give the
        // silent mode warning instead.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        openDashboard();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_mode_silent_enabled), warning());
    }

    private static String warning() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's text sits in its custom title view, under the message id.
        return ((TextView) shadowOf(dialog).getCustomTitleView().findViewById(R.id.message)).getText().toString();
    }
}
