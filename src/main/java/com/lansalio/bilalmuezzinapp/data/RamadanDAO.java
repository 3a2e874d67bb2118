/*
 * Stores the Ramadan reading feature's state in two places. Small settings and per-day fasting
 * flags go into SharedPreferences through static helpers, while reading progress lives in a
 * progress_table inside a SQLite file in the app's database directory. Reading program content is
 * parsed from JSON assets chosen by program id. Every database helper opens its own read-write
 * handle and closes it before returning, so no connection is held between calls.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansalio.bilalmuezzinapp.components.ramadan.reading.DayProgram;
import com.lansalio.bilalmuezzinapp.utils.Utils;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class RamadanDAO {

    private static final String KEY_RAMADAN_DATABASE = "/ramadan.sqlite";
    private static final String KEY_RAMADAN_DATABASE_2020 = "/ramadan2020.sqlite";

    // Reading program
    private static final String KEY_SELECTED_RAMADAN_READING_PROGRAM_ID = "selected_ramadan_reading_program_id";
    private static final String KEY_SELECTED_RAMADAN_READING_MODE_ID = "selected_ramadan_reading_mode_id";
    private static final String KEY_SELECTED_RAMADAN_READING_LANGUAGE_ID = "selected_ramadan_reading_language_id";
    private static final String FASTED_DAY_2020 = "fasted_day_2020_";
    /**
     * The index of each asset name is the program id passed to
     * getSelectedRamadanReadingProgramDetails, so only ids 0 to 2 resolve to a file; any other id
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] files = {
            "first_reading_program.json",
            "second_reading_program.json",
            "third_reading_program.json"
    };

    // Getters and setters

    static int getSelectedRamadanReadingProgramId(SharedPreferences preferences) {
        // Returns 0 when nothing has been stored, which getSelectedRamadanReadingProgramSettings
        // maps to the first ProgramSettings constant; the mode and language getters use the same
        // default.
        return preferences.getInt(KEY_SELECTED_RAMADAN_READING_PROGRAM_ID, 0);
    }

    static void setSelectedRamadanReadingProgramId(SharedPreferences preferences, int programId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new id.
        preferences
                .edit()
                .putInt(KEY_SELECTED_RAMADAN_READING_PROGRAM_ID, programId)
                .apply();
    }

    static int getSelectedRamadanReadingModeId(SharedPreferences preferences) {
        return preferences.getInt(KEY_SELECTED_RAMADAN_READING_MODE_ID, 0);
    }

    static void setSelectedRamadanReadingModeId(SharedPreferences preferences, int modeId) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_RAMADAN_READING_MODE_ID, modeId)
                .apply();
    }

    static int getSelectedRamadanReadingLanguageId(SharedPreferences preferences) {
        return preferences.getInt(KEY_SELECTED_RAMADAN_READING_LANGUAGE_ID, 0);
    }

    static void setSelectedRamadanReadingLanguageId(SharedPreferences preferences, int languageId) {
        preferences
                .edit()
                .putInt(KEY_SELECTED_RAMADAN_READING_LANGUAGE_ID, languageId)
                .apply();
    }

    static DataModel.ProgramSettings getSelectedRamadanReadingProgramSettings(SharedPreferences preferences) {
        // The stored id is used as an ordinal into ProgramSettings.values(), so it must be below
        // the number of constants; for example, id 1 returns the second constant.
        final int id = getSelectedRamadanReadingProgramId(preferences);
        return DataModel.ProgramSettings.values()[id];
    }

    static List<DayProgram> getSelectedRamadanReadingProgramDetails(Context context, int id) {

        final Gson gson = new Gson();
        final String jsonFileContent = Utils.loadJSONFromAsset(context, files[id]);
        // TypeToken keeps the generic ArrayList<DayProgram> type that erasure would otherwise
        // drop, so Gson builds DayProgram elements rather than generic maps.
        final Type dayListType = new TypeToken<ArrayList<DayProgram>>(){}.getType();
        return gson.fromJson(jsonFileContent, dayListType);
    }

    static void addFastedDay(SharedPreferences preferences, Calendar calendar) {
        preferences
                .edit()
                .putBoolean(getKey(calendar), true)
                .apply();
    }

    /**
     * Writes false instead of removing the key, because isFastedDay defaults to true and a missing
     * key would read back as fasted.
     */
    static void removeFastedDay(SharedPreferences preferences, Calendar calendar) {
        preferences
                .edit()
                .putBoolean(getKey(calendar), false)
                .apply();
    }

    static boolean isFastedDay(SharedPreferences preferences, Calendar calendar) {
        // A day with no stored flag counts as fasted; only a day passed to removeFastedDay reads
        // false.
        return preferences.getBoolean(getKey(calendar), true);
    }

    private static String getKey(Calendar calendar) {
        // Appends year, zero-based month and day of year as plain numbers with no separator; for 9
        // April 2020 (month 3, day of year 100) the key is "fasted_day_2020_20203100".
        return FASTED_DAY_2020 +
                calendar.get(Calendar.YEAR) +
                calendar.get(Calendar.MONTH) +
                calendar.get(Calendar.DAY_OF_YEAR);
    }

    // Database manipulation
    private static SQLiteDatabase openDatabase(Context context) {
        // Opens the existing file in read-write mode so the update helpers can write to it; each
        // caller must close the returned handle.
        return SQLiteDatabase.openDatabase(
                ApplicationUtils.getDatabaseDir(context) + KEY_RAMADAN_DATABASE,
                null,
                SQLiteDatabase.OPEN_READWRITE
        );
    }

    public static void updateProgressCursor(Context context, int position, int progress) {

        ContentValues cv = new ContentValues();
        cv.put("reading_progress", progress);
        final SQLiteDatabase db = openDatabase(context);
        // The position is concatenated into the where clause, so only the row whose id equals
        // position changes; if no row matches, nothing is updated.
        db.update("progress_table", cv, "id=" + position, null);
        db.close();
    }

    static List<Integer> getProgressList(Context context) {

        final String selectQuery = "SELECT reading_progress FROM progress_table";
        final SQLiteDatabase db = openDatabase(context);
        final Cursor cursor = db.rawQuery(selectQuery, null);
        List<Integer> progressList = new ArrayList<>();

        // Yields one value per row in the order SQLite returns them; on an empty table moveToFirst
        // is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                final int columnIndex = cursor.getColumnIndex("reading_progress");
                progressList.add(cursor.getInt(columnIndex));

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();

        return progressList;
    }

    static void resetProgressCursor(Context context){
        final SQLiteDatabase db = openDatabase(context);
        ContentValues cv = new ContentValues();
        cv.put("reading_progress", 0);
        // A null where clause updates every row, setting all reading progress back to 0.
        db.update("progress_table", cv, null, null);
        db.close();
    }
}
