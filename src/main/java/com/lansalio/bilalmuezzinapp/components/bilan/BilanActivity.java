/*
 * Reads the day tracker's JSON with Gson and counts three things over its days. It then checks
 * each day of the reading program against the saved progress for that day. The four results go
 * into the layout's text views, shown against fixed targets of 30 days and 150 prayers. Everything
 * is computed once, in onCreate.
 */
package com.lansalio.bilalmuezzinapp.components.bilan;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.DayProgram;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDay;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ramadan review: what the day tracker (pref ramadan_days) holds over the 30 days (days
 * fasted, obligatory prayers, tarawih nights) and the days of the reading program read to the end.
 */
public class BilanActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // A missing preference yields an empty list, so every count shows zero.
        String json = ApplicationSettings.getInstance(this).getRamadanDays();
        List<RamadanDay> days = json == null ? new ArrayList<>() : new Gson().fromJson(json, RamadanDays.class).getRamadanDays();
        int fasted = 0, prayers = 0, tarawih = 0;
        for (RamadanDay day : days) {
            // A day without its own activity record counts as not fasted.
            if (day.getMyActivity() != null && day.getMyActivity().isJeune()) {
                fasted++;
            }
            PrayerActivity prayer = day.getPrayerActivity();
            if (prayer != null) {
                // Each of the five obligatory prayers adds one, so a day gives 0 to 5. For
                // example, a day with all five plus a day with sobh, dohr and asr gives 8. A day
                // without a prayer record adds nothing.
                for (boolean made : new boolean[]{prayer.isSobh(), prayer.isDohr(), prayer.isAsr(), prayer.isMaghreb(), prayer.isIsha()}) {
                    prayers += made ? 1 : 0;
                }
                // Tarawih is counted on its own, at most once per day, and no target is shown for
                // it.
                tarawih += prayer.isTarawih() ? 1 : 0;
            }
        }

        DataModel dataModel = DataModel.getDataModel();
        // Uses the program chosen in the settings, looked up by that setting's ordinal.
        List<DayProgram> program = dataModel.getSelectedRamadanReadingProgramDetails(dataModel.getSelectedRamadanReadingProgramSettings().ordinal());
        List<Integer> progress = dataModel.getProgressList();
        int read = 0;
        // Only indexes present in both lists are compared, so with 30 program days and 10 progress
        // entries, just the first 10 days can count as read.
        for (int i = 0; i < Math.min(program.size(), progress.size()); i++) {
            // A day counts as read when its saved page has reached that day's last Arabic page:
            // progress 24 against arabicPageEnd 24 counts, 23 does not.
            read += progress.get(i) >= program.get(i).arabicPageEnd ? 1 : 0;
        }

        ((TextView) findViewById(R.id.bilan_fasted_days)).setText(getString(R.string.bilan_fasted_days, fasted, 30));
        ((TextView) findViewById(R.id.bilan_prayers)).setText(getString(R.string.bilan_prayers, prayers, 30 * 5));
        ((TextView) findViewById(R.id.bilan_tarawih)).setText(getString(R.string.bilan_tarawih, tarawih));
        ((TextView) findViewById(R.id.bilan_quran_days)).setText(getString(R.string.bilan_quran_days, read, program.size()));
    }
}
