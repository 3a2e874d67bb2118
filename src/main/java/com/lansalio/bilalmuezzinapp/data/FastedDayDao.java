/*
 * Stores a per-day fasted or not-fasted record as one JSON array under a single key in the
 * "RAMADAN" SharedPreferences file, with Gson converting in both directions. Reading parses the
 * whole array; adding a day reads and parses it, replaces or appends the entry with a matching
 * date string, and writes the whole array back. Days are keyed by the formatted date without time,
 * so two Dates on the same day share one entry.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FastedDayDao {

    private static final String KEY_FASTED_DAYS = "fasted_days";
    private static final String DEFAULT_LIST = "[]";
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * Produces a numeric day-month-year string, with day and month padded to two digits and the
     * year to four; this string is the entry key.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private Context context;

    public FastedDayDao(Context context) {
        this.context = context;
    }

    /**
     * A missing key yields "[]" and so an empty list; on a parse failure the stack trace is
     * printed and the empty list created above is returned.
     */
    public List<FastedDayModel> getFastedDays() {
        String rawDays = getDaysRawList();
        List<FastedDayModel> result = new ArrayList<>();

        try {
            result = new Gson().fromJson(rawDays, new TypeToken<List<FastedDayModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void addFastedDay(Date day, boolean fasted) {
        addOrReplace(day, fasted);
    }

    private String getDaysRawList() {
        // The file name and private mode match saveIntoPreferences, so both methods share one
        // store.
        SharedPreferences preferences = context.getSharedPreferences("RAMADAN", Context.MODE_PRIVATE);
        return preferences.getString(KEY_FASTED_DAYS, DEFAULT_LIST);
    }

    private void saveIntoPreferences(List<FastedDayModel> list) {
        // A null list returns early and leaves the stored array untouched.
        if (list == null) return;
        String data = new Gson().toJson(list, ArrayList.class);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        context.getSharedPreferences("RAMADAN", Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_FASTED_DAYS, data)
                .apply();
    }

    private void addOrReplace(Date date, boolean fasted) {
        // A null date is ignored and nothing is written.
        if (date == null) return;
        String rawDays = getDaysRawList();
        ArrayList<FastedDayModel> result = new ArrayList<>();

        try {
            result = new Gson().fromJson(rawDays, new TypeToken<List<FastedDayModel>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("FastedDayDao", "Cannot parse the stored string list", e);
        }

        String key = dateFormat.format(date);

        FastedDayModel newItem = new FastedDayModel(key, fasted);

        // contains and indexOf use FastedDayModel.equals, which compares only the day string, so a
        // second record for the same day overwrites the fasted value instead of adding a
        // duplicate.
        if (result.contains(newItem)) {
            result.set(result.indexOf(newItem), newItem);
        } else {
            result.add(newItem);
        }

        saveIntoPreferences(result);
    }


}
