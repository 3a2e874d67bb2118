package com.lansalio.bilalmuezzinapp.components.ramadan.companion;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker dialog that forwards the chosen hour and minute to an OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private OnTimeSetListener mListener;

    /**
     * The hour is 0 to 23 from HOUR_OF_DAY. The dialog uses a 24-hour layout only when the device
     * is set to it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Forward the chosen time to the listener
        if (mListener != null) {
            mListener.onTimeSet(hourOfDay, minute);
        }
    }

    /**
     * Must be called before the user confirms a time; without it (as in a dialog recreated on
     * rotation) the time is dropped.
     */
    public void setListener(OnTimeSetListener listener) {
        this.mListener = listener;
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minutes);
    }
}
