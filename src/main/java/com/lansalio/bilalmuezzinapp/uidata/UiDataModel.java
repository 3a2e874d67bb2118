package com.lansalio.bilalmuezzinapp.uidata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The state of the screens: which tab of the Quran and duas screens is selected. BMApplication
 * calls init once.
 */
public final class UiDataModel {

    /** The tabs of the Quran screen. */
    public enum QuranTab {QURAN1, QURAN2, QURAN3}

    /** The tabs of the duas screen. */
    public enum Tab {DUAS2, DUAS3}

    private static final String KEY_SELECTED_QURAN_TAB = "selected_quran_tab";
    private static final String KEY_SELECTED_TAB = "selected_duas_tab";

    private static final UiDataModel sUiDataModel = new UiDataModel();

    private SharedPreferences mPrefs;

    public static UiDataModel getUiDataModel() {
        return sUiDataModel;
    }

    private UiDataModel() {
    }

    public void init(Context context, SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public QuranTab getSelectedQuranTab() {
        return QuranTab.values()[mPrefs.getInt(KEY_SELECTED_QURAN_TAB, 0)];
    }

    public void setSelectedQuranTab(QuranTab tab) {
        mPrefs.edit().putInt(KEY_SELECTED_QURAN_TAB, tab.ordinal()).apply();
    }

    public Tab getSelectedTab() {
        return Tab.values()[mPrefs.getInt(KEY_SELECTED_TAB, 0)];
    }

    public void setSelectedTab(Tab tab) {
        mPrefs.edit().putInt(KEY_SELECTED_TAB, tab.ordinal()).apply();
    }
}
