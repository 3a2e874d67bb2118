/*
 * Binds one companion alarm row. The alarm's stored time and on/off state come from the Alarm
 * content provider, while its title, description and icon come from UiDataModel.CompanionAlarms at
 * the same position. Tapping the icon, the time or the set button opens a TimePickerFragment with
 * this holder as listener, and onTimeSet saves the picked time and enables the alarm. The on/off
 * button flips the stored enabled flag and its label.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.companion;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.provider.Alarm;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.widgets.TextTime;

final class AlarmViewHolder extends RecyclerView.ViewHolder implements TimePickerFragment.OnTimeSetListener {

    private final TextTime timeSummary;
    private final TextView title;
    private final TextView description;
    private final Button timeSet;
    private final Button onOff;
    private final ImageView timeIcon;


    private final CompanionActivity mActivity;
    /**
     * Position of the last bind; onTimeSet uses it to find the alarm to update, so it follows the
     * holder as it is recycled.
     */
    private int mPosition;


    AlarmViewHolder(View itemView, CompanionActivity activity) {
        super(itemView);
        mActivity = activity;
        timeSummary = itemView.findViewById(R.id.digital_clock);
        timeIcon = itemView.findViewById(R.id.alarm_time_icon);
        title = itemView.findViewById(R.id.alarm_title);
        description = itemView.findViewById(R.id.alarm_description);
        timeSet = itemView.findViewById(R.id.set_alarm);
        onOff = itemView.findViewById(R.id.alarm_on_off);
    }

    void bind(final int position) {
        mPosition = position;
        // The alarm list order must match the CompanionAlarms order, and position must be valid
        // for both, or the wrong labels show or an index exception is thrown.
        Alarm alarm = (Alarm) Alarm.getAlarms(mActivity.getContentResolver(), null).get(position);

        title.setText(UiDataModel.CompanionAlarms.values()[position].getTitleResId());
        description.setText(UiDataModel.CompanionAlarms.values()[position].getFullDescriptionResId());
        timeIcon.setImageResource(UiDataModel.CompanionAlarms.values()[position].getIconResId());
        timeIcon.setOnClickListener(v -> {
                    final TimePickerFragment picker = new TimePickerFragment();
                    picker.setListener(this);
                    picker.show(mActivity.getSupportFragmentManager(), "timePicker");
                }
        );
        timeSummary.setTime(alarm.hour, alarm.minutes);
        timeSummary.setOnClickListener(v -> {
            final TimePickerFragment picker = new TimePickerFragment();
            picker.setListener(this);
            picker.show(mActivity.getSupportFragmentManager(), "timePicker");
        });
        timeSet.setOnClickListener(v -> {
            Alarm a = (Alarm) Alarm.getAlarms(mActivity.getContentResolver(), null).get(position);
            final TimePickerFragment picker = new TimePickerFragment();
            picker.setListener(this);
            picker.show(mActivity.getSupportFragmentManager(), "timePicker");
        });
        // The label names the action the button performs: "DÉSACTIVER" while enabled, "ACTIVER"
        // while disabled.
        onOff.setText(alarm.enabled ? "DÉSACTIVER" : "ACTIVER");
        onOff.setOnClickListener(v -> {
            // The alarm is read again at click time instead of reusing the bound one, so the
            // toggle starts from the stored state.
            Alarm a = (Alarm) Alarm.getAlarms(mActivity.getContentResolver(), null).get(position);
            // The label comes from the state before the flip, e.g. an enabled alarm shows
            // "ACTIVER" once it turns disabled.
            onOff.setText(a.enabled ? "ACTIVER" : "DÉSACTIVER");
            a.enabled = !a.enabled;
            Alarm.updateAlarm(mActivity.getContentResolver(), a);
        });
    }

    @Override
    public void onTimeSet(int hourOfDay, int minutes) {
        // Saves the time and turns the alarm on, then shows the time and the disable label.
        Alarm alarm = Alarm.getAlarms(mActivity.getContentResolver(), null).get(mPosition);
        alarm.hour = hourOfDay;
        alarm.minutes = minutes;
        alarm.enabled = true;
        Alarm.updateAlarm(mActivity.getContentResolver(), alarm);
        timeSummary.setTime(hourOfDay, minutes);
        onOff.setText("DÉSACTIVER");
    }


}
