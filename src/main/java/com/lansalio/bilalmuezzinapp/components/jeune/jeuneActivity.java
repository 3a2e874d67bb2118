/*
 * Lists every day from the Ramadan begin date to the end date, both included, with a check box
 * that records through FastedDayDao whether that day was fasted, and shows how many days are
 * marked fasted. onCreate builds the day list once, and the adapter reads it by position. Each
 * tick writes to the DAO and then recounts, so the counter always reads the stored state rather
 * than the check boxes on screen.
 */
package com.lansalio.bilalmuezzinapp.components.jeune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.data.FastedDayDao;
import com.lansalio.bilalmuezzinapp.data.FastedDayModel;
import com.lansalio.bilalmuezzinapp.utils.ramadan.RamadanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fasted days: each day of Ramadan (RamadanUtils) with a box the user ticks when the day was
 * fasted, kept by FastedDayDao, and the number of days fasted.
 */
public class jeuneActivity extends BaseActivity {

    /**
     * Store of the fasted flags. The ticks, isFasted and showCount all read and write through it.
     */
    private FastedDayDao mFastedDayDao;
    private TextView mCount;
    /**
     * One Date per row, in calendar order. It is filled once in onCreate and only read after that.
     */
    private final List<Date> mDays = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jeune_days);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.jeune_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mFastedDayDao = new FastedDayDao(this);
        // A begin date two days before the end date gives three rows, because the loop stops only
        // once the date passes the end.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(RamadanUtils.getRamadanBeginDate());
        Date end = RamadanUtils.getRamadanEndDate();
        while (!calendar.getTime().after(end)) {
            mDays.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        mCount = findViewById(R.id.jeune_count);
        RecyclerView days = findViewById(R.id.jeune_days);
        days.setLayoutManager(new LinearLayoutManager(this));
        days.setAdapter(new DaysAdapter());
        showCount();
    }

    /**
     * Formats the day with the DAO's own dateFormat so the key matches the stored day strings,
     * then scans the stored entries for that key. A day with no stored entry counts as not fasted.
     */
    private boolean isFasted(Date day) {
        String key = mFastedDayDao.dateFormat.format(day);
        for (FastedDayModel fastedDay : mFastedDayDao.getFastedDays()) {
            if (key.equals(fastedDay.getDay())) {
                return fastedDay.isFasted();
            }
        }
        return false;
    }

    /**
     * Counts every stored entry marked fasted. It does not compare them with the dates in mDays.
     */
    private void showCount() {
        int count = 0;
        for (FastedDayModel fastedDay : mFastedDayDao.getFastedDays()) {
            if (fastedDay.isFasted()) {
                count++;
            }
        }
        mCount.setText(getString(R.string.jeune_count, count));
    }

    private final class DaysAdapter extends RecyclerView.Adapter<DayViewHolder> {

        /**
         * Full weekday, day, month name and year in the device locale, for the row label only.
         * Stored keys use the DAO's format instead.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jeune_day, parent, false));
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            final Date day = mDays.get(position);
            holder.date.setText(mFormat.format(day));
            // A recycled holder still carries the listener of the day it showed before. Clearing
            // it first stops setChecked from writing that old day's flag.
            holder.fasted.setOnCheckedChangeListener(null);
            holder.fasted.setChecked(isFasted(day));
            holder.fasted.setOnCheckedChangeListener((button, checked) -> {
                // Saves the new state for this row's day, then refreshes the total so it matches.
                mFastedDayDao.addFastedDay(day, checked);
                showCount();
            });
        }

        @Override
        public int getItemCount() {
            return mDays.size();
        }
    }

    private static final class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final CheckBox fasted;

        DayViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.jeune_day_date);
            fasted = itemView.findViewById(R.id.jeune_day_fasted);
        }
    }
}
