/*
 * Caches reminder settings in memory in front of RemindersDAO. Each int field starts at -1,
 * meaning not loaded; its getter reads preferences the first time and returns the field
 * afterwards. Setters write only when the value differs from the current one, updating the field
 * and preferences together. The sub-category name is not cached and goes to preferences on every
 * call.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.SharedPreferences;

final class RemindersModel {

    private final SharedPreferences mPrefs;
    /**
     * Because the stored default for the dua id and the sub-category id is also -1, their getters
     * keep rereading preferences until a real value has been saved.
     */
    private int mSelectedDuaId;
    private int mSelectedSubCategoryId;
    private int mSelectedDuoRecitator;
    private int mSelectedStreamingRecitator;
    private int mSelectedArabicFontSize;
    private int mDuasDatabaseVersion;

    RemindersModel(SharedPreferences prefs) {
        this.mPrefs = prefs;
        this.mSelectedDuaId = -1;
        this.mSelectedSubCategoryId = -1;
        this.mSelectedDuoRecitator = -1;
        this.mSelectedStreamingRecitator = -1;
        this.mSelectedArabicFontSize = -1;
        this.mDuasDatabaseVersion = -1;
    }

    int getDuasDatabaseVersion() {

        if (mDuasDatabaseVersion == -1)
            mDuasDatabaseVersion = RemindersDAO.getDuasDatabaseVersion(mPrefs);

        return mDuasDatabaseVersion;
    }

    void setDuasDatabaseVersion(int dbVersion) {

        // Going through the getter loads the stored value first, so setting an unchanged version
        // causes no write.
        if (getDuasDatabaseVersion() != dbVersion) {

            mDuasDatabaseVersion = dbVersion;
            RemindersDAO.setDuasDatabaseVersion(mPrefs, dbVersion);
        }
    }

    int getSelectedDuaId() {

        if (mSelectedDuaId == -1)
            mSelectedDuaId = RemindersDAO.getSelectedDuaPosition(mPrefs);

        return mSelectedDuaId;
    }

    void setSelectedDuaId(int id) {

        if (getSelectedDuaId() != id) {

            mSelectedDuaId = id;
            RemindersDAO.setSelectedDuaPosition(mPrefs, id);
        }
    }

    int getSelectedSubCategoryId() {

        if (mSelectedSubCategoryId == -1)
            mSelectedSubCategoryId = RemindersDAO.getSelectedSubCategoryId(mPrefs);

        return mSelectedSubCategoryId;
    }

    void setSelectedSubCategoryId(int id) {

        if (getSelectedSubCategoryId() != id) {

            mSelectedSubCategoryId = id;
            RemindersDAO.setSelectedSubCategoryId(mPrefs, id);
        }
    }

    /**
     * Uncached: each call reads the name straight from preferences.
     */
    String getSelectedSubCategoryName() {
        return RemindersDAO.getSelectedSubCategoryName(mPrefs);
    }

    void setSelectedSubCategoryName(String name) {
        RemindersDAO.setSelectedSubCategoryName(mPrefs, name);
    }

    int getSelectedStreamingRecitator() {

        if (mSelectedStreamingRecitator == -1)
            mSelectedStreamingRecitator = RemindersDAO.getSelectedStreamingRecitator(mPrefs);

        return mSelectedStreamingRecitator;
    }

    void setSelectedStreamingRecitator(int id) {

        if (getSelectedStreamingRecitator() != id) {

            mSelectedStreamingRecitator = id;
            RemindersDAO.setSelectedStreamingRecitator(mPrefs, id);
        }
    }

    int getSelectedDuoRecitator() {

        if (mSelectedDuoRecitator == -1)
            mSelectedDuoRecitator = RemindersDAO.getSelectedDuoRecitator(mPrefs);

        return mSelectedDuoRecitator;
    }

    void setSelectedDuoRecitator(int id) {

        if (getSelectedDuoRecitator() != id) {

            mSelectedDuoRecitator = id;
            RemindersDAO.setSelectedDuoRecitator(mPrefs, id);
        }
    }

    int getSelectedArabiFontSize() {

        if (mSelectedArabicFontSize == -1)
            mSelectedArabicFontSize = RemindersDAO.getSelectedArabicFontSize(mPrefs);

        return mSelectedArabicFontSize;
    }

    void setSelectedArabicFontSize(int id) {

        if (getSelectedArabiFontSize() != id) {

            mSelectedArabicFontSize = id;
            RemindersDAO.setSelectedArabicFontSize(mPrefs, id);
        }
    }

    /**
     * Cycles the size index through 0, 1, 2, 3 and back; from 3, (3 + 1) % 4 gives 0, and from 1
     * it gives 2. Unlike setSelectedArabicFontSize, it always writes, with no equality check.
     */
    void incrementArabicFontSize() {

        final int maximumScale = 4;
        int nextPosition = (getSelectedArabiFontSize() + 1) % maximumScale;
        mSelectedArabicFontSize = nextPosition;

        RemindersDAO.setSelectedArabicFontSize(mPrefs, nextPosition);
    }

}
