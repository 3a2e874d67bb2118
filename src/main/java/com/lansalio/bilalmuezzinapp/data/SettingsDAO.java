/*
 * Stores an on/off flag per item index in SharedPreferences, under a key made by appending the
 * index to one shared prefix.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.SharedPreferences;

class SettingsDAO {

    private static final String KEY_RAMADAN_ITEM = "selected_ramadan_item_";

    private SettingsDAO() {}

    static boolean isItemEnabled(SharedPreferences p, int di) {
        // An index never written reads as enabled, so setItemEnabled has no visible effect until
        // setItemDisabled has run.
        return p.getBoolean(KEY_RAMADAN_ITEM + di, true);
    }

    static void setItemEnabled(SharedPreferences p, int di) {
        p.edit().putBoolean(KEY_RAMADAN_ITEM + di, true).apply();
    }

    static void setItemDisabled(SharedPreferences p, int di) {
        p.edit().putBoolean(KEY_RAMADAN_ITEM + di, false).apply();
    }
}
