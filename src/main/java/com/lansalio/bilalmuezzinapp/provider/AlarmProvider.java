/*
 * Serves a single SQLite table through a content provider: every call uses the same table whatever
 * the uri, and each insert, update and delete notifies observers of the uri it was given, which
 * query registers its cursors on. The helper opens alarms.db on first use and, only when the file
 * is first created, builds the table and fills it from DEFAULT_ALARMS.
 */
package com.lansalio.bilalmuezzinapp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The companion alarms (content://com.lansalio.bilalmuezzinapp.alarms/alarms), kept in the
 * database alarms.db. A new database gets one row per UiDataModel.CompanionAlarms value, in that
 * order: suhoor, iftar, Quran reading, tarawih.
 */
public class AlarmProvider extends ContentProvider {

    static final String AUTHORITY = "com.lansalio.bilalmuezzinapp.alarms";
    private static final String TABLE = "alarms";
    /**
     * Each triple is {hour, minutes, enabled as 1 or 0}; for example {4, 30, 1} becomes an alarm
     * at 04:30 that is on, and {22, 0, 0} one at 22:00 that is off.
     */
    private static final int[][] DEFAULT_ALARMS = {{4, 30, 1}, {20, 30, 1}, {14, 0, 1}, {22, 0, 0}};

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new AlarmDatabaseHelper(getContext());
        // The helper opens the database lazily, at the first getReadableDatabase or
        // getWritableDatabase call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the uri, so a notifyChange from the write methods below on that uri
        // tells its observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns the new row id, or -1 when the row cannot be added; that value is
        // appended to the uri as it stands.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static final class AlarmDatabaseHelper extends SQLiteOpenHelper {

        AlarmDatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + Alarm.ID + " INTEGER PRIMARY KEY, "
                    + Alarm.HOUR + " INTEGER NOT NULL, " + Alarm.MINUTES + " INTEGER NOT NULL, "
                    + Alarm.ENABLED + " INTEGER NOT NULL)");
            // On the new, empty table the INTEGER PRIMARY KEY gives these rows ids 1 to 4 in array
            // order.
            for (int[] alarm : DEFAULT_ALARMS) {
                ContentValues values = new ContentValues();
                values.put(Alarm.HOUR, alarm[0]);
                values.put(Alarm.MINUTES, alarm[1]);
                values.put(Alarm.ENABLED, alarm[2]);
                db.insert(TABLE, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
