/*
 * Holds one SharedPreferences instance so callers query or toggle item flags by index alone, each
 * call forwarding to the static helper with it.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.SharedPreferences;

class SettingsModel {

    private final SharedPreferences mPrefs;

    SettingsModel(SharedPreferences p) {
        mPrefs = p;
    }

    boolean isItemEnabled(int di) {
        return SettingsDAO.isItemEnabled(mPrefs, di);
    }

    void setItemEnabled(int di) {
        SettingsDAO.setItemEnabled(mPrefs, di);
    }

    void setItemDisabled(int di) {
        SettingsDAO.setItemDisabled(mPrefs, di);
    }
}
