/*
 * Shared setup for the home tests. freshSettings clears two static fields by reflection, makes
 * sure the quran.sqlite database is fully on disk, builds settings through PrayerTestSupport and
 * marks the current version as already seen. deviceAt and idleUntil drive Robolectric's location
 * shadow and main looper. Tests call freshSettings before building an activity, deviceAt before
 * anything asks for a location, and idleUntil while waiting for work posted back to the main
 * thread.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;

import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: fresh settings (this version already seen, so no welcome screen), the device at a
 * place (GPS fix, permission granted), and waiting for background work to reach the main thread.
 */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    static ApplicationSettings freshSettings() {
        try {
            // Both fields are static, so set(null, null) clears them and the next access builds
            // new instances for this test's application.
            for (Field field : new Field[]{LocationManager.class.getDeclaredField("locationManager"),
                    QuranUtils.class.getDeclaredField("mQuranUtils")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            // the Quran database that BMApplication copies at start
            Application app = RuntimeEnvironment.getApplication();
            File quran = new File(ApplicationSettings.getDatabaseDir(app), "quran.sqlite");
            // Only a plain Application, which does not copy the database at start, gets the copy
            // here. A file that already exists is left as is.
            if (app.getClass() == Application.class && !quran.exists()) {
                try (InputStream in = app.getAssets().open("quran.sqlite")) {
                    Files.copy(in, quran.toPath());
                }
            }
            long size;
            // Streams the asset into a null output only to count its bytes, which is the length a
            // complete copy must have.
            try (InputStream in = app.getAssets().open("quran.sqlite")) {
                size = in.transferTo(OutputStream.nullOutputStream());
            }
            // Polls for up to 2000 × 10 ms, about 20 s, until the file reaches that length. If it
            // never does, the loop ends without failing.
            for (int i = 0; i < 2000 && quran.length() != size; i++) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | IOException | InterruptedException e) {
            // Turns the checked failures into an AssertionError so the calling test fails with the
            // cause.
            throw new AssertionError(e);
        }
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        settings.setSharedPreferencesAsInteger("saved_version", settings.getCurrentVersion());
        return settings;
    }

    /** The device is at latitude/longitude (e.g. Paris 48.8566, 2.3522). */
    static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds (background tasks finishing), at most 20 s. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested before the deadline, so a condition that is already true returns
        // at once without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main looper, then sleeps 20 ms so background threads
            // can progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
