/*
 * Lists the days of a Ramadan Quran reading program and opens the mushaf screen at a chosen day's
 * range. onCreate turns the program id from the intent into a day count for the title, loads the
 * sura list and the program's days, and hands the days to an inner adapter. The adapter looks up
 * sura names by number, tints days that ApplicationSettings marks as finished, and on a tap starts
 * QuranMushafActivity with the day's start and end page, end aya, program and day. That screen
 * records a finished day, and onResume rebinds the list so the tint appears on return.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.QuranReadingProgram;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.List;

public class QuranRamadanReadingProgramActivity extends BaseActivity {
    private Context context;
    private ApplicationSettings applicationSettings;
    private RecyclerView recyclerView;

    private int readingProgram;

    private QuranUtils quranUtils;
    private List<Sura> suraList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_ramadan_reading_program);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;

        Bundle extras = this.getIntent().getExtras();
        // Program id defaults to 1; 1 maps to 15 days, 2 to 20, and any other value to 30, a
        // number used here only in the title.
        readingProgram = extras.getInt("reading_program", 1);
        int programDuration = 30;
        if(readingProgram == 1){
            programDuration = 15;
        } else if(readingProgram == 2){
            programDuration = 20;
        }

        GothamTextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.ramadan_quran_reading_program_screen_title, programDuration));

        // getInstance is static, so calling it through the still-null field resolves on the class
        // and assigns the shared instance.
        quranUtils = quranUtils.getInstance(this);
        suraList = quranUtils.getAllSuras();

        // Days for the chosen program id; each item carries start and end sura, aya and page plus
        // its day number.
        List<QuranReadingProgram> readingPrograms = ApplicationUtils.getQuranRamadanReadingProgram(this, readingProgram);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.quran_ramadan_program_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        //create and set adapter
        QuranRamadanProgramAdapter adapter = new QuranRamadanProgramAdapter(readingPrograms);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebind so days finished in the mushaf screen show as marked on return.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Inner, non-static class, so it reads suraList, applicationSettings, readingProgram and
     * context from the enclosing activity.
     */
    public class QuranRamadanProgramAdapter extends RecyclerView.Adapter<QuranRamadanProgramAdapter.QuranRamadanProgramViewHolder> {

        private List<QuranReadingProgram> quranPrograms;


        /**
         * Holds a row's views, looked up once per inflated row and reused when the row is
         * recycled.
         */
        public class QuranRamadanProgramViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout programDay;
            private GothamTextView day;
            private GothamTextView suraStart;
            private GothamTextView ayaStart;
            private GothamTextView suraEnd;
            private GothamTextView ayaEnd;

            public QuranRamadanProgramViewHolder(View v) {
                super(v);
                programDay = v.findViewById(R.id.program_day);
                day = v.findViewById(R.id.quran_ramadan_quran_program_day);
                suraStart = v.findViewById(R.id.quran_ramadan_quran_program_sura_start);
                ayaStart = v.findViewById(R.id.quran_ramadan_quran_program_aya_start);
                suraEnd = v.findViewById(R.id.quran_ramadan_quran_program_sura_end);
                ayaEnd = v.findViewById(R.id.quran_ramadan_quran_program_aya_end);
            }
        }

        public QuranRamadanProgramAdapter(List<QuranReadingProgram> quranPrograms) {
            this.quranPrograms = quranPrograms;
        }

        @Override
        public QuranRamadanProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_quran_ramadan_reading_program, parent, false);
            return new QuranRamadanProgramViewHolder(v);
        }

        @Override
        public void onBindViewHolder(QuranRamadanProgramViewHolder holder, int position) {

            final QuranReadingProgram quranReadingProgram = quranPrograms.get(position);
            // Sura numbers in the program are 1-based and suraList is 0-based, so sura 2 reads
            // index 1.
            final Sura suraStartItem = suraList.get(quranReadingProgram.getSuraStart() - 1);
            final Sura suraEndItem = suraList.get(quranReadingProgram.getSuraEnd() - 1);

            holder.day.setText(String.valueOf(quranReadingProgram.getDay()));
            holder.suraStart.setText(suraStartItem.getNameTransliteration());
            holder.ayaStart.setText(getString(R.string.ramadan_quran_reading_program_aya, quranReadingProgram.getAyaStart()));

            holder.suraEnd.setText(suraEndItem.getNameTransliteration());
            holder.ayaEnd.setText(getString(R.string.ramadan_quran_reading_program_aya, quranReadingProgram.getAyaEnd()));

            // A stored value of 1 for this program and day marks it finished, as written by
            // QuranMushafActivity.onPageSelected.
            if(applicationSettings.getQuranRamdanReadingProgram(readingProgram, quranReadingProgram.getDay()) == 1){
                // With a six-digit theme colour, "#15" plus the colour reads as #AARRGGBB with
                // alpha 0x15 (21 of 255), a faint tint of the theme colour.
                holder.programDay.setBackgroundColor(Color.parseColor("#15" + applicationSettings.getSelectedThemeColor()));
            } else {
                // This branch is needed because recycled rows would otherwise keep the tint from
                // the day they last showed.
                holder.programDay.setBackgroundColor(Color.parseColor("#00000000"));
            }

            //on recycler view item click, in this case we send the user to the quran mushaf activity with the current page to start from
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These extras are the ones QuranMushafActivity reads in onCreate; page_end
                    // and aya_end drive its end-of-day check.
                    Intent intent = new Intent(context, QuranMushafActivity.class);
                    intent.putExtra("page", quranReadingProgram.getPageStart());
                    intent.putExtra("page_end", quranReadingProgram.getPageEnd());
                    intent.putExtra("aya_end", quranReadingProgram.getAyaEnd());
                    intent.putExtra("reading_program", readingProgram);
                    intent.putExtra("reading_program_day", quranReadingProgram.getDay());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per program day.
            return quranPrograms.size();
        }
    }
}
