package com.lansalio.bilalmuezzinapp.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One alarm of the Ramadan companion, a row of AlarmProvider: its time of day and whether it is on.
 */
public final class Alarm {

    public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarms");

    static final String ID = "_id";
    static final String HOUR = "hour";
    static final String MINUTES = "minutes";
    static final String ENABLED = "enabled";

    public long id;
    public int hour;
    public int minutes;
    public boolean enabled;

    /**
     * The alarms that match selection (all of them for null), in row order.
     */
    public static List<Alarm> getAlarms(ContentResolver contentResolver, String selection) {
        final List<Alarm> alarms = new ArrayList<>();
        try (Cursor cursor = contentResolver.query(CONTENT_URI, null, selection, null, ID)) {
            while (cursor != null && cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                alarm.hour = cursor.getInt(cursor.getColumnIndexOrThrow(HOUR));
                alarm.minutes = cursor.getInt(cursor.getColumnIndexOrThrow(MINUTES));
                alarm.enabled = cursor.getInt(cursor.getColumnIndexOrThrow(ENABLED)) == 1;
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /**
     * Saves the alarm's time and whether it is on in its row.
     */
    public static void updateAlarm(ContentResolver contentResolver, Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(HOUR, alarm.hour);
        values.put(MINUTES, alarm.minutes);
        values.put(ENABLED, alarm.enabled ? 1 : 0);
        contentResolver.update(CONTENT_URI, values, ID + " = ?", new String[]{String.valueOf(alarm.id)});
    }
}
