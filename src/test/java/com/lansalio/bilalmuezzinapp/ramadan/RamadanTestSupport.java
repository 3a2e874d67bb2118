package com.lansalio.bilalmuezzinapp.ramadan;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDay;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;
import com.lansalio.bilalmuezzinapp.prayer.PrayerTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's start (BMApplication) before a Ramadan screen opens: DataModel on the default
 * preferences and ramadan.sqlite copied from the assets to the database folder.
 */
final class RamadanTestSupport {

    private RamadanTestSupport() {
    }

    static ApplicationSettings start() throws Exception {
        ApplicationSettings settings = PrayerTestSupport.freshSettings();
        Application app = RuntimeEnvironment.getApplication();
        File database = new File(ApplicationSettings.getDatabaseDir(app), "ramadan.sqlite");
        if (app.getClass() == Application.class) {
            // while BMApplication is not in the build
            DataModel.getDataModel().init(app, PreferenceManager.getDefaultSharedPreferences(app));
            try (InputStream in = app.getAssets().open("ramadan.sqlite")) {
                Files.copy(in, database.toPath());
            }
        } else {
            // BMApplication copies it in the background
            long size;
            try (InputStream in = app.getAssets().open("ramadan.sqlite")) {
                size = in.available();
            }
            while (database.length() < size) {
                Thread.sleep(10);
            }
        }
        return settings;
    }

    /** The tracker's 30 days as the tracker stores them, the first one on firstDay. */
    static void storeDays(ApplicationSettings settings, Date firstDay) {
        List<RamadanDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDay);
        for (int i = 0; i < 30; i++) {
            days.add(new RamadanDay(i, calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        settings.setRamadanDays(new Gson().toJson(new RamadanDays(days)));
    }

    static RamadanDays storedDays(ApplicationSettings settings) {
        return new Gson().fromJson(settings.getRamadanDays(), RamadanDays.class);
    }
}
