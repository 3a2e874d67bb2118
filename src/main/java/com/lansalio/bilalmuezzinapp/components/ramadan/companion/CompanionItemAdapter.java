/*
 * Feeds the companion RecyclerView with one row per alarm returned by Alarm.getAlarms, each shown
 * by an AlarmViewHolder tied to the activity. The adapter keeps no list of its own; the item count
 * and each bound row query the content resolver again.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.companion;

import android.content.ContentResolver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.provider.Alarm;

/**
 * Raw Adapter type, so onBindViewHolder casts the holder; every row uses the single companion_item
 * layout.
 */
final class CompanionItemAdapter extends RecyclerView.Adapter {
    private static final int ALARM_VIEW = R.layout.companion_item;

    private final CompanionActivity mActivity;

    CompanionItemAdapter(CompanionActivity activity) {
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ALARM_VIEW, parent, false);
        return new AlarmViewHolder(view, mActivity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmViewHolder viewHolder = (AlarmViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        ContentResolver contentResolver = mActivity.getContentResolver();
        // A fresh provider query on every call, so the count follows the stored alarms without any
        // cached list.
        return Alarm.getAlarms(contentResolver, null).size();
    }

}
