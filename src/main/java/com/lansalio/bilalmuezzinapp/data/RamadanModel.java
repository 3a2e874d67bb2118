/*
 * Caches the Ramadan reading selections in front of RamadanDAO and tells registered listeners when
 * one changes. Each selected id starts at -1, meaning not yet read; the first getter call loads it
 * from preferences and later calls return the cached field. Setters compare against the current
 * value, store the new one in the field and in preferences, then notify every listener with the
 * old and new ids. Parsed reading programs are kept per id so repeated requests reuse the list,
 * while progress and fasted-day calls pass straight to RamadanDAO with no caching.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.lansalio.bilalmuezzinapp.components.ramadan.reading.DayProgram;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class RamadanModel {

    private final List<OnRamadanSettingsListener> mListeners;
    /**
     * Keyed by program id and filled lazily by getSelectedRamadanReadingProgramDetails.
     */
    private final SparseArray<List<DayProgram>> programs;
    private final SharedPreferences mPrefs;
    private int mSelectedRamadanReadingProgramId, mSelectedRamadanReadingModeId, mSelectedRamadanReadingLanguageId;
    /**
     * Null until first requested; setSelectedRamadanReadingProgramId refreshes it so it stays in
     * step with the selected program id.
     */
    private DataModel.ProgramSettings mProgramSettings;

    RamadanModel(SharedPreferences prefs) {
        this.programs = new SparseArray<>();
        this.mListeners = new ArrayList<>();
        this.mPrefs = prefs;
        this.mSelectedRamadanReadingModeId = -1;
        this.mSelectedRamadanReadingProgramId = -1;
        this.mSelectedRamadanReadingLanguageId = -1;
    }

    int getSelectedRamadanReadingProgramId() {

        if (mSelectedRamadanReadingProgramId == -1){
            mSelectedRamadanReadingProgramId = RamadanDAO.getSelectedRamadanReadingProgramId(mPrefs);
        }
        return mSelectedRamadanReadingProgramId;
    }

    void setSelectedRamadanReadingProgramId(int programId) {

        // Reading through the getter loads the stored id if it is not cached yet, so both the
        // comparison and the oldId given to listeners are real values rather than -1.
        final int oldId = getSelectedRamadanReadingProgramId();
        if (oldId != programId) {

            mSelectedRamadanReadingProgramId = programId;
            RamadanDAO.setSelectedRamadanReadingProgramId(mPrefs, programId);
            // Recomputed after the write so the cached settings match the new id; this relies on
            // apply() having already updated the in-memory preferences that the DAO reads.
            mProgramSettings = RamadanDAO.getSelectedRamadanReadingProgramSettings(mPrefs);

            // Listeners run in the order they were added and only after the new value is stored,
            // so a listener that queries the model sees the new id.
            for (OnRamadanSettingsListener listener : mListeners)
                listener.onRamadanReadingProgramChange(oldId, programId);

        }
    }

    int getSelectedRamadanReadingModeId() {

        if (mSelectedRamadanReadingModeId == -1){

            mSelectedRamadanReadingModeId = RamadanDAO.getSelectedRamadanReadingModeId(mPrefs);
        }
        return mSelectedRamadanReadingModeId;
    }

    void setSelectedRamadanReadingModeId(int modeId) {

        final int oldId = getSelectedRamadanReadingModeId();
        if (oldId != modeId) {

            mSelectedRamadanReadingModeId = modeId;
            RamadanDAO.setSelectedRamadanReadingModeId(mPrefs, modeId);
            for (OnRamadanSettingsListener listener : mListeners)
                listener.onRamadanReadingModeChange(oldId, modeId);

        }
    }

    int getSelectedRamadanReadingLanguageId() {

        if (mSelectedRamadanReadingLanguageId == -1){

            mSelectedRamadanReadingLanguageId = RamadanDAO.getSelectedRamadanReadingLanguageId(mPrefs);
        }
        return mSelectedRamadanReadingLanguageId;
    }

    void setSelectedRamadanReadingLanguageId(int languageId) {

        final int oldId = getSelectedRamadanReadingLanguageId();
        if (oldId != languageId) {

            mSelectedRamadanReadingLanguageId = languageId;
            RamadanDAO.setSelectedRamadanReadingLanguageId(mPrefs, languageId);
            for (OnRamadanSettingsListener listener : mListeners)
                listener.onRamadanReadingLanguageChange(oldId, languageId);
        }
    }

    DataModel.ProgramSettings getSelectedRamadanReadingProgramSettings() {

        if (mProgramSettings == null){
            mProgramSettings = RamadanDAO.getSelectedRamadanReadingProgramSettings(mPrefs);
        }
        return mProgramSettings;
    }

    List<DayProgram> getSelectedRamadanReadingProgramDetails(Context context, int id){

        List<DayProgram> list = programs.get(id);

        // A miss parses the JSON asset once and caches the result; an id outside the asset list
        // throws from RamadanDAO before anything is cached.
        if (list == null){
            list = RamadanDAO.getSelectedRamadanReadingProgramDetails(context, id);
            programs.append(id, list);
        }
        return list;
    }

    List<Integer> getProgressList(Context context){
        return RamadanDAO.getProgressList(context);
    }

    void resetProgressCursor(Context context){
        RamadanDAO.resetProgressCursor(context);
    }

    void addFastedDay(Calendar calendar){
        RamadanDAO.addFastedDay(mPrefs, calendar);
    }

    void removeFastedDay(Calendar calendar){
        RamadanDAO.removeFastedDay(mPrefs, calendar);
    }

    boolean isFastedDay(Calendar calendar){
        return RamadanDAO.isFastedDay(mPrefs, calendar);
    }

    /**
     * Backed by an ArrayList, so adding the same listener twice makes it notified twice, and each
     * remove call drops one occurrence.
     */
    void addRamadanSettingsListener(OnRamadanSettingsListener listener) {
        mListeners.add(listener);
    }

    void removeRamadanSettingsListener(OnRamadanSettingsListener listener) {
        mListeners.remove(listener);
    }

}
