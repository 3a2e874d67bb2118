/*
 * Thin static wrappers over android.util.Log at info and wtf levels; the private constructor keeps
 * the class from being instantiated.
 */
package com.lansalio.bilalmuezzinapp.utils;

import android.util.Log;

/**
 * The app's log lines, under one tag.
 */
public final class LogUtils {

    private static final String TAG = "BilalMuezzin";

    private LogUtils() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void wtf(String message) {
        Log.wtf(TAG, message);
    }
}
