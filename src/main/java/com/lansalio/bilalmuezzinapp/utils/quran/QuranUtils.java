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

    private static QuranUtils mQuranUtils;

    private Context mContext;
    private SQLiteDatabase mDatabase;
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
            File file = new File(ApplicationSettings.getDatabaseDir(mContext), "quran.sqlite");
            if (file.exists()) {
                mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }
        return mDatabase;
    }

    public boolean isDatabaseLoaded() {
        return getDatabase() != null;
    }

    /**
     * The 114 suras, index 0 is sura 1; empty while the database is not loaded.
     */
    public List<Sura> getAllSuras() {
        if (mSuras == null || mSuras.isEmpty()) {
            mSuras = new ArrayList<>();
            if (isDatabaseLoaded()) {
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
        List<Aya> ayas = new ArrayList<>();
        if (!isDatabaseLoaded()) {
            return ayas;
        }
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(mContext);
        String transliteration = applicationSettings.getQuranTransliterationTableName();
        String translation = applicationSettings.getQuranTranslationTableName();
        boolean withTransliteration = tableExists(transliteration);
        boolean withTranslation = tableExists(translation);
        String query = "SELECT a.aya, a.text, " + (withTransliteration ? "t1.text" : "NULL") + ", "
                + (withTranslation ? "t2.text" : "NULL") + ", a.md5 FROM ayas a"
                + (withTransliteration ? " LEFT JOIN \"" + transliteration + "\" t1 ON t1.sura = a.sura AND t1.aya = a.aya" : "")
                + (withTranslation ? " LEFT JOIN \"" + translation + "\" t2 ON t2.sura = a.sura AND t2.aya = a.aya" : "")
                + " WHERE a.sura = ? ORDER BY a.aya";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(suraId)});
        while (cursor.moveToNext()) {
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
        if (suraNumber < 1 || suraNumber > suras.size()) {
            return "";
        }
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

    public boolean tableExists(String tableName) {
        if (!isDatabaseLoaded()) {
            return false;
        }
        Cursor cursor = mDatabase.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Runs one statement of a downloaded translation script.
     */
    public void executeQuery(String query) throws SQLException {
        getDatabase().execSQL(query);
    }
}
