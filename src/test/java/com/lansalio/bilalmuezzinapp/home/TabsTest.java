/*
 * Robolectric tests of two bottom-navigation tabs of MainActivity. startApp builds the activity on
 * fresh settings and idles the main looper. tab selects a menu item and returns the navigation
 * host's current fragment. One test checks that the Oummahzone web view loads the shop page from
 * the remote home settings. The other clicks each More tile whose target exists and checks the
 * intent it starts.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.more.Module;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.ui.more.MoreFragment;
import com.lansalio.bilalmuezzinapp.ui.oummahzone.OummahzoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More and Oummahzone tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** The app's main screen with the tab of that bottom menu item shown. */
    private static Fragment tab(MainActivity activity, int item) {
        activity.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(item);
        // The navigation to the selected tab runs on the main looper, so the looper is drained
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The shown tab is the nav host's primary navigation fragment in its child fragment
        // manager, not a fragment of the activity's own manager.
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static MainActivity startApp() {
        HomeTestSupport.freshSettings();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void oummahzoneLoadsTheShopPageOfTheRemoteHomeSettings() {
        MainActivity activity = startApp();
        OummahzoneFragment fragment = (OummahzoneFragment) tab(activity, R.id.navigation_oummahzone);
        ApplicationSettings settings = ApplicationSettings.getInstance(activity);

        assertNotNull(settings.getAppSettings());
        WebView webView = fragment.requireView().findViewById(R.id.webview);
        assertEquals("https://umashop.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachMoreTileOpensItsTargetWhenInTheBuild() {
        MainActivity activity = startApp();
        MoreFragment fragment = (MoreFragment) tab(activity, R.id.navigation_more);
        GridView grid = fragment.requireView().findViewById(R.id.service_list);
        // Measures the grid and lays it out at 1080 × 4000 pixels before its items are clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);

        int opened = 0;
        for (int i = 0; i < fragment.getModules().size(); i++) {
            Module module = fragment.getModules().get(i);
            // Tiles whose action is neither a web address nor a class found by inBuild are
            // skipped, so targets not in this build do not fail the test.
            if (!module.getAction().startsWith("http") && !inBuild(module.getAction())) {
                continue;
            }
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A web action must open a view intent on that address; any other action is a class
            // name that must be the started component.
            if (module.getAction().startsWith("http")) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(module.getAction(), started.getDataString());
            } else {
                assertEquals(module.getAction(), started.getComponent().getClassName());
            }
            opened++;
        }
        // At least four tiles must have opened something.
        assertTrue(opened >= 4);
    }

    private static boolean inBuild(String className) {
        // When the class is found, Class.forName also initialises it; a missing class gives false.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
