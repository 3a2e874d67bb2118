package com.lansalio.bilalmuezzinapp.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.media.MediaService;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Test helpers for the Quran screens: a fresh app state with the Quran database in place (as
 * BMApplication copies it), and the screen an activity started.
 */
final class QuranTestSupport {

    private QuranTestSupport() {
    }

    static ApplicationSettings freshQuran() throws Exception {
        clear(QuranUtils.class, "mQuranUtils");
        clear(ArabicText.class, "sInstance");
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(ApplicationSettings.getDatabaseDir(context), "quran.sqlite");
        byte[] asset;
        try (InputStream is = context.getAssets().open("quran.sqlite")) {
            asset = is.readAllBytes();
        }
        if (context.getClass() == Application.class) {
            // what BMApplication does at start, while it is not in the build
            Files.write(file.toPath(), asset);
        }
        // BMApplication copies it in the background
        while (file.length() < asset.length) {
            Thread.sleep(10);
        }
        return PrayerTestSupport.freshSettings();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a tall screen so that its rows are bound, and gives row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * For the Quran tabs screen: its models (as BMApplication sets them up, while it is not in the
     * build), and media.MediaService bound as Android binds it. Gives the service.
     */
    static MediaService tabsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            UiDataModel.getUiDataModel().init(app, PreferenceManager.getDefaultSharedPreferences(app));
            DataModel.getDataModel().init(app, PreferenceManager.getDefaultSharedPreferences(app));
        }
        MediaService service = Robolectric.setupService(MediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaService.SERVICE_INTERFACE)));
        return service;
    }
}
