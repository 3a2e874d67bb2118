/*
 * Checks that picking a theme colour other than the first in the theme grid is gated by billing.
 * While nothing is bought, the pick opens ParticipateActivity and the saved colour is unchanged.
 * Once TestBilling records the yearly gold SKU, the same pick opens MainActivity and saves the
 * colour's hex, style id and name.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.activities.ThemeSwitcherActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.TestBilling;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.utils.participate.BillingConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first theme colour is free; the others need a subscription. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitcherTest {

    @After
    public void unpaid() {
        // Purchases live in a static set on BillingManager, so without this clear a subscription
        // would carry into every later test.
        TestBilling.reset();
    }

    /**
     * Builds a new switcher for every pick, so each one sees the billing state current at that
     * moment. Returns the class name of the activity the click started.
     */
    private static String pick(int position) {
        ThemeSwitcherActivity switcher = Robolectric.buildActivity(ThemeSwitcherActivity.class).setup().get();
        ((GridView) switcher.findViewById(R.id.gridview)).performItemClick(null, position, 0);
        return shadowOf(switcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void otherColoursOpenParticipateUntilSubscribed() {
        ApplicationSettings settings = HomeTestSupport.freshSettings();

        assertEquals(ParticipateActivity.class.getName(), pick(2));
        // The refused pick leaves the colour as fresh settings had it.
        assertEquals("00ABE9", settings.getSelectedThemeColor());

        TestBilling.subscribe(BillingConstants.SKU_GOLD_YEARLY);
        assertEquals(MainActivity.class.getName(), pick(2));
        assertEquals("2196F3", settings.getSelectedThemeColor());
        assertEquals(R.style.AppTheme_blue, settings.getSelectedThemeColorId());
        assertEquals("blue", settings.getSelectedThemeColorName());
    }
}
