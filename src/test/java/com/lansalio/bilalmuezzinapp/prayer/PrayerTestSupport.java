/*
 * Clears the app's static singletons through reflection so each test builds its settings and
 * services anew, and builds locations to feed those settings. freshSettings has to run before a
 * test touches these classes. The ApplicationSettings instance it returns is the one the rest of
 * the test shares.
 */
package com.lansalio.bilalmuezzinapp.prayer;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * Test helpers: the app keeps its settings and services in static singletons, which outlive a
 * Robolectric test's Application; they are cleared before each test.
 */
public final class PrayerTestSupport {

    /**
     * Each entry is an owning class name and a static field name joined by '#', spelled exactly as
     * declared. If a field is renamed in the app, the entry must change too or every test fails.
     */
    static final String[] SINGLETONS = {
            ApplicationSettings.class.getName() + "#mApplicationSettings",
            PrayerTimesService.class.getName() + "#sharredInstance",
            PrayerTimesUtils.class.getName() + "#sharredInstance",
            PrayerTimes.class.getName() + "#sharredInstance",
            PrayerTimes.class.getName() + "#timesInCache",
            LocationManager.class.getName() + "#locationManager",
    };

    public static ApplicationSettings freshSettings() {
        for (String singleton : SINGLETONS) {
            String[] parts = singleton.split("#");
            try {
                // getDeclaredField reaches private fields, but only those declared on that exact
                // class. set(null, null) works because these fields are static.
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing class or field fails the test at once, instead of letting state from
                // an earlier test leak through.
                throw new AssertionError(e);
            }
        }
        return ApplicationSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    public static BMLocation location(double latitude, double longitude, String countryCode, String placeName, String zone) {
        BMLocation location = new BMLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCountryCode(countryCode);
        location.setPlaceName(placeName);
        // TimeZone.getTimeZone returns GMT for an unknown id rather than failing, so a misspelled
        // zone silently shifts the times.
        location.setTimeZone(TimeZone.getTimeZone(zone));
        return location;
    }
}
