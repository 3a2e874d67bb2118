/*
 * Reads and writes single reminder and dua settings in SharedPreferences, one key per setting.
 * Each getter supplies its own default when the key is missing, and each setter commits one change
 * in the background through apply(). The class holds no state; RemindersModel adds in-memory
 * caching on top of it.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.SharedPreferences;

final class RemindersDAO {

    private static final String KEY_DUA_DATABASE_VERSION = "dua_database_version";
    private static final String KEY_SELECTED_DUA_ID = "selected_dua_id";
    private static final String KEY_SELECTED_DUA_SUB_CATEGORY_NAME = "selected_dua_sub_category_name";
    private static final String KEY_SELECTED_DUA_SUB_CATEGORY_ID = "selected_dua_sub_category_id";
    private static final String KEY_SELECTED_STREAMING_RECITATOR_ID = "selected_streaming_recitator_id";
    private static final String KEY_SELECTED_DUO_RECITATOR_ID = "selected_duo_recitator_id";
    private static final String KEY_SELECTED_ARABIC_FONT_SIZE_ID = "selected_arabic_font_size";

    /**
     * Private constructor, so the helpers are only used statically.
     */
    private RemindersDAO(){}

    static int getDuasDatabaseVersion(SharedPreferences preferences) {
        // Returns 0 when no version has been stored yet.
        return preferences.getInt(KEY_DUA_DATABASE_VERSION, 0);
    }

    static void setDuasDatabaseVersion(SharedPreferences preferences, int dbVersion) {
        preferences
                .edit()
                .putInt(KEY_DUA_DATABASE_VERSION, dbVersion)
                .apply();
    }

    static int getSelectedDuaPosition(SharedPreferences preferences) {
        // Returns -1 when nothing is stored, which keeps a stored position 0 distinct from having
        // no selection.
        return preferences.getInt(KEY_SELECTED_DUA_ID, -1);
    }

    static void setSelectedDuaPosition(SharedPreferences preferences, int position) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_DUA_ID, position)
                .apply();
    }

    static int getSelectedSubCategoryId(SharedPreferences preferences) {
        // Uses the same -1 default as the dua position to mean no sub-category chosen.
        return preferences.getInt(KEY_SELECTED_DUA_SUB_CATEGORY_ID, -1);
    }

    static void setSelectedSubCategoryId(SharedPreferences preferences, int id) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_DUA_SUB_CATEGORY_ID, id)
                .apply();
    }

    static String getSelectedSubCategoryName(SharedPreferences preferences) {
        // Falls back to the literal "Inconnu" when no name is saved, so a missing key never yields
        // null.
        return preferences.getString(KEY_SELECTED_DUA_SUB_CATEGORY_NAME, "Inconnu");
    }

    static void setSelectedSubCategoryName(SharedPreferences preferences, String name) {
        preferences
                .edit()
                .putString(KEY_SELECTED_DUA_SUB_CATEGORY_NAME, name)
                .apply();
    }

    static int getSelectedStreamingRecitator(SharedPreferences preferences) {
        // Both recitator ids default to 0, the first option, when nothing has been saved.
        return preferences.getInt(KEY_SELECTED_STREAMING_RECITATOR_ID, 0);
    }

    static void setSelectedStreamingRecitator(SharedPreferences preferences, int id) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_STREAMING_RECITATOR_ID, id)
                .apply();
    }

    static int getSelectedDuoRecitator(SharedPreferences preferences) {
        return preferences.getInt(KEY_SELECTED_DUO_RECITATOR_ID, 0);
    }

    static void setSelectedDuoRecitator(SharedPreferences preferences, int id) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_DUO_RECITATOR_ID, id)
                .apply();
    }

    static int getSelectedArabicFontSize(SharedPreferences preferences) {
        // The stored value is a size index that RemindersModel cycles through 0 to 3; 0 is used
        // when nothing has been saved.
        return preferences.getInt(KEY_SELECTED_ARABIC_FONT_SIZE_ID, 0);
    }

    static void setSelectedArabicFontSize(SharedPreferences preferences, int id) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_ARABIC_FONT_SIZE_ID, id)
                .apply();
    }
}
