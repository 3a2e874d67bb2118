/*
 * Inflates one row per calculated time, fills each field from the stored PrayerAdjustments, and
 * attaches a watcher that writes the whole set back to ApplicationSettings after any edit. The
 * minutes array is the state shared by onCreate and the watcher. Row i shows getPrayerName(i) and
 * values[i].
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerAdjustments;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;

/**
 * Per-prayer corrections in minutes, stored as prayer_times_correction_1..7. Rows are the six
 * calculated times, fajr to isha; the seventh (qiyaama) keeps its stored value, the night
 * following from maghrib and the next fajr.
 */
public class ManualCorrectionActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    /**
     * The index order is fajr, dhoha, dhuhr, asr, maghrib, isha. The values array below and the
     * constructor arguments at save time follow the same order.
     */
    private final EditText[] minutes = new EditText[6];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_correction);

        Toolbar toolbar = findViewById(R.id.manual_correction_toolbar);
        toolbar.setTitle(R.string.manual_correction_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PrayerAdjustments adjustments = applicationSettings.getPrayerTimesAdjustments();
        int[] values = {adjustments.fajr, adjustments.dhoha, adjustments.dhuhr, adjustments.asr, adjustments.maghrib, adjustments.isha};
        PrayerTimesUtils prayerTimesUtils = PrayerTimesUtils.getInstance(this, applicationSettings);
        LinearLayout rows = findViewById(R.id.corrections);
        for (int i = 0; i < minutes.length; i++) {
            // The row is inflated with attachToRoot false so its LayoutParams come from rows, then
            // added explicitly.
            View row = LayoutInflater.from(this).inflate(R.layout.item_manual_correction, rows, false);
            ((TextView) row.findViewById(R.id.correction_prayer_name)).setText(prayerTimesUtils.getPrayerName(i));
            minutes[i] = row.findViewById(R.id.correction_minutes);
            // The text is set before the watcher is attached, so filling the form does not trigger
            // a save.
            minutes[i].setText(String.valueOf(values[i]));
            minutes[i].addTextChangedListener(new CorrectionWatcher());
            rows.addView(row);
        }
    }

    /**
     * Saves all corrections on every edit; text that is not a number counts as 0.
     */
    class CorrectionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int[] values = new int[minutes.length];
            for (int i = 0; i < minutes.length; i++) {
                try {
                    // Every field is read again on each save: "-5" saves -5, while "" or a lone
                    // "-" saves 0.
                    values[i] = Integer.parseInt(minutes[i].getText().toString().trim());
                } catch (NumberFormatException e) {
                    values[i] = 0;
                }
            }
            applicationSettings.setPrayerTimesAdjustments(new PrayerAdjustments(values[0], values[1], values[2], values[3],
                    values[4], values[5], applicationSettings.getPrayerTimesAdjustments().qiyaama), true);
        }
    }
}
