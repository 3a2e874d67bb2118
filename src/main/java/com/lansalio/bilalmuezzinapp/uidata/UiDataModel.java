package com.lansalio.bilalmuezzinapp.uidata;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansalio.bilalmuezzinapp.R;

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

    /**
     * The alarms of the Ramadan companion, in the order of the alarm provider's rows: row i is
     * CompanionAlarms.values()[i], and row 2 is the Quran reading time.
     */
    public enum CompanionAlarms {
        SUHOOR(R.string.companion_alarm_suhoor_title, R.string.companion_alarm_suhoor_description, R.drawable.ic_companion_suhoor),
        IFTAR(R.string.companion_alarm_iftar_title, R.string.companion_alarm_iftar_description, R.drawable.ic_companion_iftar),
        QURAN(R.string.companion_alarm_quran_title, R.string.companion_alarm_quran_description, R.drawable.ic_companion_quran),
        TARAWIH(R.string.companion_alarm_tarawih_title, R.string.companion_alarm_tarawih_description, R.drawable.ic_companion_tarawih);

        private final int mTitleResId;
        private final int mFullDescriptionResId;
        private final int mIconResId;

        CompanionAlarms(int titleResId, int fullDescriptionResId, int iconResId) {
            mTitleResId = titleResId;
            mFullDescriptionResId = fullDescriptionResId;
            mIconResId = iconResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getFullDescriptionResId() {
            return mFullDescriptionResId;
        }

        public int getIconResId() {
            return mIconResId;
        }
    }
}
