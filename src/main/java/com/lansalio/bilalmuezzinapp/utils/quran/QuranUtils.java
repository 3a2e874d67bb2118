/*
 * Serves the Quran screens their sura list, ayas and sura names from quran.sqlite, and holds fixed
 * per-sura and per-page tables used to find where pages begin. One process-wide instance keeps the
 * database handle and a cached sura list. Each read first calls isDatabaseLoaded, which opens the
 * file the first time it is found, so no setup call is needed. While the file is missing, reads
 * return an empty list, an empty name or false, and a later call picks the database up once the
 * file appears. Translation and transliteration tables are joined only when a table of the chosen
 * name exists.
 */
package com.lansalio.bilalmuezzinapp.utils.quran;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Quran database quran.sqlite, which BMApplication copies from the assets to the
 * database dir. Tables: suras(id, name_arabic, name_transliteration, aya_count),
 * ayas(sura, aya, text, md5), and one table (sura, aya, text) per translation or
 * transliteration, named by its id (QuranTranslation.getId()).
 * The constant arrays are written by build/quran_db.py from the quran-meta package.
 */
public class QuranUtils {

    // Ayas per sura; index 0 is sura 1.
    public static final int[] SURA_NUM_AYAHS = {
            7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111, 110, 98, 135,
            112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85,
            54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13,
            14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42,
            29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11,
            11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6
    };

    // Sura number (1-based) of the first aya of each of the 604 pages; index 0 is page 1.
    public static final int[] PAGE_SURA_START = {
            1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
            7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
            9, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
            10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 12, 12, 12,
            12, 12, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 14, 14, 14, 14, 14,
            14, 15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 19, 19, 19, 19, 19, 19, 19, 19, 20, 20, 20, 20, 20, 20, 20, 20,
            20, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 22, 22, 22, 22, 22, 22, 22, 22, 22,
            22, 23, 23, 23, 23, 23, 23, 23, 23, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 25,
            25, 25, 25, 25, 25, 25, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 27, 27, 27, 27,
            27, 27, 27, 27, 27, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 29, 29, 29, 29,
            29, 29, 29, 29, 30, 30, 30, 30, 30, 30, 31, 31, 31, 31, 32, 32, 32, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 34, 34, 34, 34, 34, 34, 34, 35, 35, 35, 35, 35, 35,
            36, 36, 36, 36, 36, 37, 37, 37, 37, 37, 37, 37, 38, 38, 38, 38, 38, 38, 39, 39,
            39, 39, 39, 39, 39, 39, 39, 40, 40, 40, 40, 40, 40, 40, 40, 40, 41, 41, 41, 41,
            41, 41, 42, 42, 42, 42, 42, 42, 42, 43, 43, 43, 43, 43, 43, 44, 44, 44, 45, 45,
            45, 45, 46, 46, 46, 46, 47, 47, 47, 47, 48, 48, 48, 48, 48, 49, 49, 50, 50, 50,
            51, 51, 51, 52, 52, 53, 53, 53, 54, 54, 54, 55, 55, 55, 56, 56, 56, 57, 57, 57,
            57, 58, 58, 58, 58, 59, 59, 59, 60, 60, 60, 61, 62, 62, 63, 64, 64, 65, 65, 66,
            66, 67, 67, 67, 68, 68, 69, 69, 70, 70, 71, 72, 72, 73, 73, 74, 74, 75, 76, 76,
            77, 78, 78, 79, 80, 81, 82, 83, 83, 85, 86, 87, 89, 89, 91, 92, 95, 97, 98, 100,
            103, 106, 109, 112
    };

    // Aya number (in the sura of PAGE_SURA_START) of the first aya of each page; index 0 is page 1.
    public static final int[] PAGE_AYAH_START = {
            1, 1, 6, 17, 25, 30, 38, 49, 58, 62, 70, 77, 84, 89, 94, 102, 106, 113, 120, 127,
            135, 142, 146, 154, 164, 170, 177, 182, 187, 191, 197, 203, 211, 216, 220, 225, 231, 234, 238, 246,
            249, 253, 257, 260, 265, 270, 275, 282, 283, 1, 10, 16, 23, 30, 38, 46, 53, 62, 71, 78,
            84, 92, 101, 109, 116, 122, 133, 141, 149, 154, 158, 166, 174, 181, 187, 195, 1, 7, 12, 15,
            20, 24, 27, 34, 38, 45, 52, 60, 66, 75, 80, 87, 92, 95, 102, 106, 114, 122, 128, 135,
            141, 148, 155, 163, 171, 176, 3, 6, 10, 14, 18, 24, 32, 37, 42, 46, 51, 58, 65, 71,
            77, 83, 90, 96, 104, 109, 114, 1, 9, 19, 28, 36, 45, 53, 60, 69, 74, 82, 91, 95,
            102, 111, 119, 125, 132, 138, 143, 147, 152, 158, 1, 12, 23, 31, 38, 44, 52, 58, 68, 74,
            82, 88, 96, 105, 121, 131, 138, 144, 150, 156, 160, 164, 171, 179, 188, 196, 1, 9, 17, 26,
            34, 41, 46, 53, 62, 70, 1, 7, 14, 21, 27, 32, 37, 41, 48, 55, 62, 69, 73, 80,
            87, 94, 100, 107, 112, 118, 123, 1, 7, 15, 21, 26, 34, 43, 54, 62, 71, 79, 89, 98,
            107, 6, 13, 20, 29, 38, 46, 54, 63, 72, 82, 89, 98, 109, 118, 5, 15, 23, 31, 38,
            44, 53, 64, 70, 79, 87, 96, 104, 1, 6, 14, 19, 29, 35, 43, 6, 11, 19, 25, 34,
            43, 1, 16, 32, 52, 71, 91, 7, 15, 27, 35, 43, 55, 65, 73, 80, 88, 94, 103, 111,
            119, 1, 8, 18, 28, 39, 50, 59, 67, 76, 87, 97, 105, 5, 16, 21, 28, 35, 46, 54,
            62, 75, 84, 98, 1, 12, 26, 39, 52, 65, 77, 96, 13, 38, 52, 65, 77, 88, 99, 114,
            126, 1, 11, 25, 36, 45, 58, 73, 82, 91, 102, 1, 6, 16, 24, 31, 39, 47, 56, 65,
            73, 1, 18, 28, 43, 60, 75, 90, 105, 1, 11, 21, 28, 32, 37, 44, 54, 59, 62, 3,
            12, 21, 33, 44, 56, 68, 1, 20, 40, 61, 84, 112, 137, 160, 184, 207, 1, 14, 23, 36,
            45, 56, 64, 77, 89, 6, 14, 22, 29, 36, 44, 51, 60, 71, 78, 85, 7, 15, 24, 31,
            39, 46, 53, 64, 6, 16, 25, 33, 42, 51, 1, 12, 20, 29, 1, 12, 21, 1, 7, 16,
            23, 31, 36, 44, 51, 55, 63, 1, 8, 15, 23, 32, 40, 49, 4, 12, 19, 31, 39, 45,
            13, 28, 41, 55, 71, 1, 25, 52, 77, 103, 127, 154, 1, 17, 27, 43, 62, 84, 6, 11,
            22, 32, 41, 48, 57, 68, 75, 8, 17, 26, 34, 41, 50, 59, 67, 78, 1, 12, 21, 30,
            39, 47, 1, 11, 16, 23, 32, 45, 52, 11, 23, 34, 48, 61, 74, 1, 19, 40, 1, 14,
            23, 33, 6, 15, 21, 29, 1, 12, 20, 30, 1, 10, 16, 24, 29, 5, 12, 1, 16, 36,
            7, 31, 52, 15, 32, 1, 27, 45, 7, 28, 50, 17, 41, 68, 17, 51, 77, 4, 12, 19,
            25, 1, 7, 12, 22, 4, 10, 17, 1, 6, 12, 6, 1, 9, 5, 1, 10, 1, 6, 1,
            8, 1, 13, 27, 16, 43, 9, 35, 11, 40, 11, 1, 14, 1, 20, 18, 48, 20, 6, 26,
            20, 1, 31, 16, 1, 1, 1, 7, 35, 1, 1, 16, 1, 24, 1, 15, 1, 1, 8, 10,
            1, 1, 1, 1
    };

    /**
     * Created by the first getInstance call. The context passed to later calls is ignored, because
     * the instance keeps the one it was built with.
     */
    private static QuranUtils mQuranUtils;

    /**
     * Stored as the application context, so the long-lived instance does not keep an Activity
     * alive.
     */
    private Context mContext;
    /**
     * Stays null until the file is found. Once opened, the handle is reused for the life of the
     * instance and is never closed here.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Cache of sura rows, in id order. It is rebuilt whenever it is null or empty.
     */
    private List<Sura> mSuras;

    private QuranUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static QuranUtils getInstance(Context context) {
        if (mQuranUtils == null) {
            mQuranUtils = new QuranUtils(context);
        }
        return mQuranUtils;
    }

    /**
     * Opens the database on first use. Until BMApplication has copied the file, it stays unloaded
     * and the next call tries again.
     */
    private SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            // Uses the same directory that ApplicationUtils.getDatabaseDir returns.
            File file = new File(ApplicationSettings.getDatabaseDir(mContext), "quran.sqlite");
            if (file.exists()) {
                // Opened read-write because executeQuery runs translation scripts against this
                // same handle. NO_LOCALIZED_COLLATORS lets SQLite open the file without the locale
                // metadata table that Android otherwise sets up.
                mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }
        return mDatabase;
    }

    public boolean isDatabaseLoaded() {
        // Calling this also opens the database the first time the file exists.
        return getDatabase() != null;
    }

    /**
     * The 114 suras, index 0 is sura 1; empty while the database is not loaded.
     */
    public List<Sura> getAllSuras() {
        // An empty cache counts the same as no cache. A call made before the file exists therefore
        // leaves nothing lasting, and the first call after the file appears fills the list.
        if (mSuras == null || mSuras.isEmpty()) {
            mSuras = new ArrayList<>();
            if (isDatabaseLoaded()) {
                // ORDER BY id places sura n at index n-1. getSuraName relies on that position.
                Cursor cursor = mDatabase.rawQuery("SELECT id, name_arabic, name_transliteration, aya_count FROM suras ORDER BY id", null);
                while (cursor.moveToNext()) {
                    mSuras.add(new Sura(this, cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
                }
                cursor.close();
            }
        }
        return mSuras;
    }

    /**
     * The ayas of a sura with the transliteration and translation tables chosen in the settings.
     * A chosen table that is not in the database (such as the default translation "none") gives
     * null texts.
     */
    public List<Aya> getAyas(int suraId) {
        // Returned as a new list on each call, with nothing cached, so a change of translation in
        // the settings takes effect on the next call.
        List<Aya> ayas = new ArrayList<>();
        if (!isDatabaseLoaded()) {
            return ayas;
        }
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(mContext);
        String transliteration = applicationSettings.getQuranTransliterationTableName();
        String translation = applicationSettings.getQuranTranslationTableName();
        // Each chosen table is checked first, so a missing table becomes a NULL column instead of
        // an SQL error for an unknown table.
        boolean withTransliteration = tableExists(transliteration);
        boolean withTranslation = tableExists(translation);
        // With both tables present this builds "SELECT a.aya, a.text, t1.text, t2.text, a.md5 FROM
        // ayas a LEFT JOIN ... WHERE a.sura = ? ORDER BY a.aya". LEFT JOIN keeps an aya that has
        // no row in a joined table and gives it a null text. The double quotes let a table id that
        // is not a plain identifier be used as a name.
        String query = "SELECT a.aya, a.text, " + (withTransliteration ? "t1.text" : "NULL") + ", "
                + (withTranslation ? "t2.text" : "NULL") + ", a.md5 FROM ayas a"
                + (withTransliteration ? " LEFT JOIN \"" + transliteration + "\" t1 ON t1.sura = a.sura AND t1.aya = a.aya" : "")
                + (withTranslation ? " LEFT JOIN \"" + translation + "\" t2 ON t2.sura = a.sura AND t2.aya = a.aya" : "")
                + " WHERE a.sura = ? ORDER BY a.aya";
        // The sura id is bound as a parameter, not spliced into the query text.
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(suraId)});
        while (cursor.moveToNext()) {
            // Reads the columns by position: aya number, Arabic text, transliteration,
            // translation, md5, in the order of the SELECT.
            ayas.add(new Aya(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return ayas;
    }

    /**
     * The transliterated name of a sura (1-based), preceded by its number and followed by its
     * Arabic name when asked; an empty string for a number that is no sura.
     */
    public String getSuraName(Context context, int suraNumber, boolean withNumber, boolean withArabicName) {
        List<Sura> suras = getAllSuras();
        // Also covers a database that is not loaded yet, because the list is then empty and every
        // number is out of range. For example, sura 2 with both flags set gives "2.
        // <transliteration> (<Arabic name>)".
        if (suraNumber < 1 || suraNumber > suras.size()) {
            return "";
        }
        // Numbers are 1-based while list indexes are 0-based.
        Sura sura = suras.get(suraNumber - 1);
        String name = sura.getNameTransliteration();
        if (withNumber) {
            name = suraNumber + ". " + name;
        }
        if (withArabicName) {
            name = name + " (" + sura.getNameArabic() + ")";
        }
        return name;
    }

    /**
     * Looks the name up in sqlite_master. The name is bound as a parameter and matched exactly.
     * Returns false while the database is not loaded.
     */
    public boolean tableExists(String tableName) {
        if (!isDatabaseLoaded()) {
            return false;
        }
        Cursor cursor = mDatabase.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        // moveToFirst is true only when at least one row matched, which means the table exists.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Runs one statement of a downloaded translation script.
     */
    public void executeQuery(String query) throws SQLException {
        // Calls getDatabase rather than using mDatabase directly, so that a script run before any
        // read can still open the file first.
        getDatabase().execSQL(query);
    }
}
