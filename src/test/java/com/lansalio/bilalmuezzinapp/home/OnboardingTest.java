/*
 * Robolectric test of the welcome flow with the device given a GPS fix. The geolocation button
 * must store the location, schedule at least one alarm and move the pager to its second page. The
 * notification button must then re-enable push and start MainActivity. Push is disabled
 * beforehand, so the final check shows that the button turned it on.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.WelcomeActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user locates the device, accepts notifications and reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void locateMeSavesTheLocationSchedulesTheAdhanThenNotificationsLeadToMainActivity() {
        HomeTestSupport.freshSettings();
        HomeTestSupport.deviceAt(48.8566, 2.3522);
        OneSignal.disablePush(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pages = welcome.findViewById(R.id.viewpager);

        welcome.findViewById(R.id.welcome_geolocation).performClick();
        // Delivers the location callbacks posted to the main looper before the stored location is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationSettings settings = ApplicationSettings.getInstance(welcome);
        assertNotNull(settings.getBMLocation());
        // The latitude is compared within 1e-4 of the fix given in deviceAt.
        assertEquals(48.8566, settings.getBMLocation().getLatitude(), 1e-4);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() > 0);
        assertEquals(1, pages.getCurrentItem());

        welcome.findViewById(R.id.welcome_notification).performClick();
        assertFalse(OneSignal.isPushDisabled());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
