/*
 * Hands out one lazily created repository; each fetch reads the hijri_calendar.json asset again
 * and parses it with a new Gson into a HijriCalendarSetup, so nothing is cached between calls.
 */
package com.lansalio.bilalmuezzinapp.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.lansalio.bilalmuezzinapp.model.hijricalendar.HijriCalendarSetup;
import com.lansalio.bilalmuezzinapp.utils.Utils;

/**
 * The events of the Hijri calendar screens, per Hijri month (asset hijri_calendar.json).
 */
public class HijriCalendarRepository {

    private static HijriCalendarRepository instance;

    public static HijriCalendarRepository getInstance() {
        if (instance == null) {
            instance = new HijriCalendarRepository();
        }
        return instance;
    }

    /**
     * The context is used only to reach the asset.
     */
    public HijriCalendarSetup fetchHijriCalendarConfig(Context context) {
        return new Gson().fromJson(Utils.loadJSONFromAsset(context, "hijri_calendar.json"), HijriCalendarSetup.class);
    }
}
