/*
 * Drives the app's start with Robolectric, building each activity by hand from the intent the
 * previous one asked to start, since Robolectric records started intents instead of starting them.
 * The server in package stubserver runs for the whole class, between servers and stopServers.
 * launch runs SplashActivity with an intent, checks that it hands on to MainActivity, builds that
 * activity and drains the main looper. show walks the window's view tree for visible texts, writes
 * them to stdout and a text file, and draws the same tree into a PNG. The first test depends on
 * saved settings: the same launch intent leads to onboarding before a location is stored and to
 * the prayer times tab after.
 */
package com.lansalio.bilalmuezzinapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.navigation.Navigation;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.SplashActivity;
import com.lansalio.bilalmuezzinapp.activities.WelcomeActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsAdhanActivity;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app as Android does, from the manifest's launcher, with the stand-in web server
 * answering for the outside servers. It is also the README's start command: each screen's texts go
 * to stdout and target/start-N-*.txt, its picture to target/start-N-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs once before the first test of the class; stopServers runs once after the last, so both
     * tests share one running server.
     */
    @BeforeClass
    public static void servers() throws Exception {
        stubserver.StubServer.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        stubserver.StubServer.stop();
    }

    @Test
    public void launcherShowsTheOnboardingOnFirstStartThenThePrayerTimesTab() throws Exception {
        // Puts settings in the state that makes MainActivity send the user to WelcomeActivity,
        // which the assertion on toWelcome checks; with a location left from another run the
        // onboarding would be skipped.
        PrayerTestSupport.freshSettings();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; launch builds SplashActivity with it, so its action and
        // extras reach the splash as on a real start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        MainActivity first = launch(launch);
        // Takes the first intent MainActivity asked to start; nothing is started, so
        // WelcomeActivity is built from it on the next lines.
        Intent toWelcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        show(Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get(), "start-1-welcome");

        // the run sets the place (Paris), as the onboarding would
        ApplicationSettings.getInstance(app,
                PrayerTestSupport.location(48.8566, 2.3522, "FR", "Paris", "Europe/Paris"), true);
        // Same launch intent as before, now with a location stored, so MainActivity should stay
        // put.
        MainActivity main = launch(launch);
        // Null means MainActivity asked to start no activity at all, so there is no redirect to
        // onboarding.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Reads the nav host's current destination, which is only set once the looper idled in
        // launch has run the navigation setup.
        assertEquals(R.id.navigation_prayer_times,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        show(main, "start-2-prayer-times");
    }

    @Test
    public void adhanNotificationConfigureActionOpensTheAdhanSettings() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts under id 782, the same id passed as extra below, so the zero count at the end
        // shows the splash cancelled exactly this notification.
        notifications.notify(782, new NotificationCompat.Builder(app, "test").setSmallIcon(R.drawable.ic_nav_more).build());

        // The action "configure" with the notification id is what the adhan notification's first
        // action carries, as AdhanNotificationTest checks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).setAction("configure").putExtra("notificationId", 782)).setup().get();

        assertEquals(SettingsAdhanActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The launcher hands on to MainActivity, which is then started as Android would. */
    private static MainActivity launch(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Runs the work MainActivity posted during setup before the caller inspects its views or
        // navigation; without it the checks could see a half-built screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Prints the screen's visible texts and saves them and a picture of the screen under target/. */
    private static void show(Activity activity, String name) throws IOException {
        // The decor view is the window's root, so texts and picture cover the whole window and not
        // only the content view.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(root, texts);
        System.out.print(texts);
        // The target folder must already exist; Files.write does not create missing folders and
        // throws.
        Files.write(new File("target", name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // Width and height come from the layout done by setup(); if either were zero, createBitmap
        // would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so views without a background would be drawn over
        // transparency without this white fill.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless; Android ignores the quality argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, so texts inside a
        // hidden group are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels count; empty texts are
        // skipped so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come out roughly top to bottom as the layout
            // declares them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
