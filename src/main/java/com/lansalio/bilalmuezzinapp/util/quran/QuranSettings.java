package com.lansalio.bilalmuezzinapp.util.quran;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The Kotlin reader's audio settings, in the default preferences: how much to play from a start
 * (AudioUtils.LOOKAHEAD_*, default a sura) and whether to stream it (default yes).
 */
public class QuranSettings {

    private static QuranSettings sInstance;
    private final SharedPreferences prefs;

    private QuranSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized QuranSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QuranSettings(context);
        }
        return sInstance;
    }

    public int getPreferredDownloadAmount() {
        return prefs.getInt("preferredDownloadAmount", AudioUtils.LOOKAHEAD_SURA);
    }

    public boolean shouldStream() {
        return prefs.getBoolean("shouldStream", true);
    }
}
