/*
 * Binds each day of the selected reading program to a row with its page range and a percentage
 * read. The days and the progress values come from DataModel when the adapter is built and are
 * paired by position, so the progress at index i belongs to day i.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.data.DataModel;

import java.util.List;

/**
 * The days of the selected reading program with the reading progress of each. A day's progress is
 * the last page read (ramadan.sqlite progress_table, row day + 1): at or before its first page the
 * day is not started, at or after its last page it is done.
 */
final class ProgramsReadingAdapter extends RecyclerView.Adapter<ProgramsReadingAdapter.DayViewHolder> {

    private final Context mContext;
    private final List<DayProgram> mDays;
    private final List<Integer> mProgress;

    ProgramsReadingAdapter(Context context) {
        mContext = context;
        final DataModel dataModel = DataModel.getDataModel();
        // The details of the selected program are looked up by the ordinal of the selected program
        // setting.
        mDays = dataModel.getSelectedRamadanReadingProgramDetails(dataModel.getSelectedRamadanReadingProgramSettings().ordinal());
        mProgress = dataModel.getProgressList();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reading_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        final DayProgram day = mDays.get(position);
        // Each progress value is the last page read for that day.
        final int percent = percentRead(day, mProgress.get(position));
        holder.title.setText(mContext.getString(R.string.ramadan_reading_day, position + 1));
        holder.pages.setText(mContext.getString(R.string.ramadan_reading_pages, day.arabicPageStart, day.arabicPageEnd));
        holder.progressText.setText(mContext.getString(R.string.ramadan_reading_progress, percent));
        holder.progress.setProgress(percent);
    }

    @Override
    public int getItemCount() {
        // Only positions that have both a day and a progress value are shown, so both get calls
        // stay in range.
        return Math.min(mDays.size(), mProgress.size());
    }

    /**
     * Returns 100 at or past the last page and 0 at or before the first page. Otherwise it returns
     * the share of the page range covered, using integer division. For a day from page 10 to page
     * 30 with page 15 read, this gives 100 * 5 / 20 = 25. When the first and last pages are equal,
     * one of the two early returns always applies, so the division never runs with a zero divisor.
     */
    static int percentRead(DayProgram day, int lastPageRead) {
        if (lastPageRead >= day.arabicPageEnd) {
            return 100;
        }
        if (lastPageRead <= day.arabicPageStart) {
            return 0;
        }
        return 100 * (lastPageRead - day.arabicPageStart) / (day.arabicPageEnd - day.arabicPageStart);
    }

    static final class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView pages;
        final TextView progressText;
        final ProgressBar progress;

        DayViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.day_title);
            pages = itemView.findViewById(R.id.day_pages);
            progressText = itemView.findViewById(R.id.day_progress_text);
            progress = itemView.findViewById(R.id.day_progress);
        }
    }
}
