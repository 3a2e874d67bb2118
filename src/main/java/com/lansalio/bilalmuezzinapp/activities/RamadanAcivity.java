/*
 * Drives a day-by-day Ramadan tracker screen. On creation it either loads a saved list of 30
 * RamadanDay records from ApplicationSettings or builds a new one. It then looks up the record for
 * today's date and fills the cards through updateUI. Each checkbox and the fast radio group change
 * the shared currentRamadanDay and then write the whole list back as one Gson JSON string. The
 * previous and next buttons move the shared date field one calendar day, and card taps pass the
 * current zero-based day number to other screens. onResume reloads reading progress and redraws,
 * so changes made on those screens appear on return.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogiePropheteActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.Period;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.Episode;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedEpisodeActivity;
import com.lansalio.bilalmuezzinapp.components.quran.pdf.QuranPdfActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.DayProgram;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.models.ramadan.BeforeBed;
import com.lansalio.bilalmuezzinapp.models.ramadan.MyActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDay;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanQuiz;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanQuizQuestion;
import com.lansalio.bilalmuezzinapp.utils.LogUtils;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.ramadan.RamadanUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The listeners built in onCreate read currentRamadanDay, date and ramadanDays when they fire, not
 * when they are attached. Reassigning these fields therefore redirects every later write and tap
 * to the new day.
 */
public class RamadanAcivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    /**
     * Holds this activity itself, so anonymous listener classes can start activities and read
     * strings through it.
     */
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each of these cards is shown or hidden by one numbered settings flag in updateUI.
     */
    private CardView jeuneCardView;
    private RadioGroup radioButtonJeune;
    private RadioButton radioButtonJeuneOui;
    private RadioButton radioButtonJeuneNon;
    private CardView prayerCardView;
    private AppCompatCheckBox prayerSobh;
    private AppCompatCheckBox prayerDohr;
    private AppCompatCheckBox prayerAsr;
    private AppCompatCheckBox prayerMaghreb;
    private AppCompatCheckBox prayerIsha;
    private AppCompatCheckBox prayerTarawih;
    private CardView mohamedCardView;
    private GothamTextView mohamedDesc;
    private GothamTextView mohamedEpisode;
    private CardView beforeCardView;
    private AppCompatCheckBox dhikrCheckbox;
    private AppCompatCheckBox subhanallah;
    private AppCompatCheckBox hamdula;
    private AppCompatCheckBox elaakbar;
    private ImageView imageAds;
    private ImageView imageAds2;
    private CardView messagerCardView;
    private GothamTextView messagerEpisode;
    private GothamTextView messagerDesc;
    /**
     * Indexed by the zero-based day number in updateUI, so it needs an entry for each of the 30
     * days.
     */
    private List<Episode> mohamedList;
    private CardView namesCardView;
    private CardView ramadanQuizCardView;
    private GothamTextView quizQuestion;
    private ImageButton nextDate;
    private ImageButton previousDate;
    private GothamTextView gDate;
    /**
     * The calendar date being shown. The navigation buttons step it one day at a time, and
     * onResume looks the day up from it again. It only stays on dates for which ramadanDays
     * returns a record, apart from the initial today when no day matches.
     */
    private Date date;
    /**
     * Every listener writes into this record and then serializes ramadanDays. While it is null,
     * every listener and card tap returns without doing anything.
     */
    private RamadanDay currentRamadanDay;
    /**
     * Read at indices 0 to 24 only, because updateUI and the messenger tap cap the day number at
     * 24.
     */
    private List<Period> messengerList;
    private CardView setupCardView;
    /**
     * The 30-day list that is mirrored as JSON under ApplicationSettings.getRamadanDays; every
     * change is saved by serializing this whole object again.
     */
    private RamadanDays ramadanDays;
    private DataModel.ProgramSettings mProgramSettings;
    private CardView quranCardView;
    /**
     * One entry per day number, holding the Arabic page reached. updateQuranUi compares it with
     * the day's page bounds, and onResume reloads it.
     */
    private List<Integer> mProgramProgress;
    /**
     * Reading ranges of the selected program, indexed by day number. They are loaded once in
     * onCreate and are not refreshed in onResume.
     */
    private List<DayProgram> mProgramDetails;
    private Button mQuranButton;
    private GothamTextView mVersesStart;
    private GothamTextView mVersesEnd;
    /**
     * A format string that takes a sura and then a verse. It is used for both the start label and
     * the end label.
     */
    private String VERSES_START_TEXT;
    private RamadanQuiz ramadanQuiz;

    private CardView ad1;
    private CardView ad2;
    private Button settingsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views use its colors.
        applicationSettings = ApplicationSettings.getInstance(this);
        int selectedThemeId = applicationSettings.getSelectedThemeColorId();
        setTheme(selectedThemeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The toolbar shows the up arrow but no title text.
        if (actionBar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        prayerSobh = (AppCompatCheckBox) findViewById(R.id.prayer_sobh);
        prayerDohr = (AppCompatCheckBox) findViewById(R.id.prayer_dohr);
        prayerAsr = (AppCompatCheckBox) findViewById(R.id.prayer_asr);
        prayerMaghreb = (AppCompatCheckBox) findViewById(R.id.prayer_maghreb);
        prayerIsha = (AppCompatCheckBox) findViewById(R.id.prayer_isha);
        prayerTarawih = (AppCompatCheckBox) findViewById(R.id.prayer_tarawih);
        radioButtonJeune = (RadioGroup) findViewById(R.id.radio_button_jeune);
        radioButtonJeuneOui = (RadioButton) findViewById(R.id.radio_button_oui);
        radioButtonJeuneNon = (RadioButton) findViewById(R.id.radio_button_non);
        mohamedEpisode = (GothamTextView) findViewById(R.id.mohamed_episode);
        mohamedDesc = (GothamTextView) findViewById(R.id.mohamed_episode_desc);
        mohamedCardView = (CardView) findViewById(R.id.mohamed);
        dhikrCheckbox = (AppCompatCheckBox) findViewById(R.id.dhikr_chekbox);
        subhanallah = (AppCompatCheckBox) findViewById(R.id.subhanalla);
        hamdula = (AppCompatCheckBox) findViewById(R.id.hamdula);
        elaakbar = (AppCompatCheckBox) findViewById(R.id.alaekbar);
        quizQuestion = (GothamTextView) findViewById(R.id.quiz_question);
        ramadanQuizCardView = (CardView) findViewById(R.id.quiz);
        namesCardView = (CardView) findViewById(R.id.names);
        nextDate = (ImageButton) findViewById(R.id.next_date);
        previousDate = (ImageButton) findViewById(R.id.previous_date);
        gDate = (GothamTextView) findViewById(R.id.g_date);
        messagerCardView = (CardView) findViewById(R.id.messager);
        messagerEpisode = (GothamTextView) findViewById(R.id.messager_episode);
        messagerDesc = (GothamTextView) findViewById(R.id.mesager_episode_desc);
        setupCardView = (CardView) findViewById(R.id.setup);
        jeuneCardView = (CardView)findViewById(R.id.jeune_card_view);
        prayerCardView = (CardView)findViewById(R.id.prayer_card_view);
        quranCardView = findViewById(R.id.quran_program);
        beforeCardView = (CardView)findViewById(R.id.dhikr);
        settingsButton = findViewById(R.id.settings_button);
        mVersesStart = findViewById(R.id.start_sura);
        mVersesEnd = findViewById(R.id.end_sura);
        mQuranButton = findViewById(R.id.reading_button);
        ad1 = findViewById(R.id.ads_1);
        ad2 = findViewById(R.id.ads_2);
        imageAds = findViewById(R.id.bilal_ads_1);
        imageAds2 = findViewById(R.id.bilal_ads_2);
        VERSES_START_TEXT = context.getString(R.string.verses_start_text);

        // The program choice is read once here. Its ordinal selects which details list is loaded,
        // so a program changed in settings only takes effect when this activity is recreated.
        mProgramSettings = DataModel.getDataModel().getSelectedRamadanReadingProgramSettings();
        mProgramDetails = DataModel.getDataModel().getSelectedRamadanReadingProgramDetails(mProgramSettings.ordinal());
        mProgramProgress = DataModel.getDataModel().getProgressList();

        mohamedList = ApplicationUtils.getMohamedList(this);

        ramadanQuiz = ApplicationUtils.getRamadanQuiz(this);

        messengerList = ApplicationUtils.getMessengerList(this);

        // A null value means no list has been saved yet, which leads to the build branch below.
        String currentRamadanDays = applicationSettings.getRamadanDays();

        Gson gson = new Gson();

        // First run: resets the reading progress cursor and builds 30 consecutive days. Index 0
        // holds the begin date and index i holds the begin date plus i days, so index 29 is the
        // begin date plus 29.
        if (currentRamadanDays == null) {
            DataModel.getDataModel().resetProgressCursor();
            Date beginDate = RamadanUtils.getRamadanBeginDate();
            RamadanUtils.getRamadanEndDate();

            Calendar calendar = Calendar.getInstance();

            List<RamadanDay> ramadanDayList = new ArrayList<>();
            ramadanDays = new RamadanDays(ramadanDayList);

            int i = 0;

            // Day 0 is added before the loop so that each loop step only needs to advance from the
            // previous date.
            ramadanDayList.add(new RamadanDay(i, beginDate));
            i++;

            Date nextDate = beginDate;
            while (i < 30) {
                // Calendar.add rolls over month and year ends. For example, a begin date of 31
                // March gives 1 April for index 1.
                calendar.setTime(nextDate);
                calendar.add(Calendar.DATE, 1);
                nextDate = calendar.getTime();
                ramadanDayList.add(new RamadanDay(i, nextDate));
                i++;
            }

            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        } else {
            // Otherwise the saved JSON is the only source. Gson rebuilds the list together with
            // every stored answer.
            ramadanDays = gson.fromJson(currentRamadanDays, RamadanDays.class);
        }

        date = new Date();
        currentRamadanDay = ramadanDays.getRamadanDay(date);

        // When today's date matches no stored day, the list is rebuilt from the current begin date
        // and saved. This replaces the stored JSON and every answer in it. The lookup can still
        // return null if today lies outside the new 30 days; then updateUI draws nothing and the
        // listeners ignore input.
        if (currentRamadanDay == null) {
            DataModel.getDataModel().resetProgressCursor();
            Date beginDate = RamadanUtils.getRamadanBeginDate();
            Calendar calendar = Calendar.getInstance();

            List<RamadanDay> ramadanDayList = new ArrayList<>();
            ramadanDays=new RamadanDays(ramadanDayList);

            int i =0;
            ramadanDayList.add(new RamadanDay(i,beginDate));
            i++;

            Date nextDate = beginDate;
            while(i<30){
                calendar.setTime(nextDate);
                calendar.add(Calendar.DATE, 1);
                nextDate = calendar.getTime();
                ramadanDayList.add(new RamadanDay(i,nextDate));
                i++;
            }
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
            date = new Date();
            currentRamadanDay = ramadanDays.getRamadanDay(date);
        }

        // This first draw runs before any listener is attached, so setting checked states here
        // writes nothing back.
        updateUI(currentRamadanDay);


        // Lazily creates the day's PrayerActivity with the constructor values shown, sets only the
        // toggled prayer, and saves the full list. updateUI calls setChecked when it redraws a
        // different day, so a changed box runs this listener for that day and can create and store
        // its PrayerActivity.
        prayerSobh.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setSobh(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Same create-then-set-then-save steps as the sobh box, for dohr.
        prayerDohr.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setDohr(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Same steps for asr.
        prayerAsr.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setAsr(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Same steps for maghreb.
        prayerMaghreb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setMaghreb(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Same steps for isha.
        prayerIsha.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setIsha(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Same steps for tarawih. Each of the six prayer boxes sets exactly one field of the
        // shared PrayerActivity.
        prayerTarawih.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getPrayerActivity() == null) {
                PrayerActivity prayerActivity = new PrayerActivity(true, false, false, false, false, false, false);
                currentRamadanDay.setPrayerActivity(prayerActivity);
            }
            currentRamadanDay.getPrayerActivity().setTarawih(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        radioButtonJeune.setOnCheckedChangeListener((group, checkedId) -> {
            // Unchecking the checked button (updateUI, a day with no answer) reports that button
            // again; only a button that is checked is an answer.
            if (currentRamadanDay == null || checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
            // Creates MyActivity with the values shown when the day has none, before the answer
            // overwrites the fast flag.
            if (currentRamadanDay.getMyActivity() == null) {
                MyActivity myActivity = new MyActivity(true, false);
                currentRamadanDay.setMyActivity(myActivity);
            }
            // Any checked id other than the yes button counts as a no answer. The checked button
            // gets white text and the other gets black, the same colors updateUI applies.
            if (checkedId == R.id.radio_button_oui) {
                currentRamadanDay.getMyActivity().setJeune(true);
                radioButtonJeuneOui.setTextColor(Color.parseColor("#ffffff"));
                radioButtonJeuneNon.setTextColor(Color.parseColor("#000000"));
            } else {
                currentRamadanDay.getMyActivity().setJeune(false);
                radioButtonJeuneOui.setTextColor(Color.parseColor("#000000"));
                radioButtonJeuneNon.setTextColor(Color.parseColor("#ffffff"));
            }
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // The episode index is the zero-based day number, the same index updateUI uses into
        // mohamedList for this card's text.
        mohamedCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRamadanDay == null) return;
                Intent intent = new Intent(context, MohamedEpisodeActivity.class);
                intent.putExtra("episode_index", currentRamadanDay.getDayNumber());
                startActivity(intent);

            }
        });

        messagerCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRamadanDay == null) return;
                Intent intent = new Intent(v.getContext(), GenealogiePropheteActivity.class);
                // The index passed here is capped at 24, the last messenger, as the card text is.
                intent.putExtra("prophete_index", currentRamadanDay.getDayNumber() < 25 ? currentRamadanDay.getDayNumber() : 24);
                startActivity(intent);

            }
        });

        // Opens the settings screen, where cards are turned on or off. onResume redraws with the
        // new flags on return.
        setupCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RamadanSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The toolbar settings button opens the same screen as the setup card.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RamadanSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Passes the zero-based day number, which updateUI also uses to pick the question shown on
        // this card.
        ramadanQuizCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentRamadanDay == null) return;
                Intent intent = new Intent(context, RamadanQuizActivity.class);
                intent.putExtra("quiz_day_number", currentRamadanDay.getDayNumber());
                startActivity(intent);
            }
        });

        // Passes the zero-based day number to the names screen.
        namesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentRamadanDay == null) return;
                Intent intent = new Intent(context, RamadanNamesActivity.class);
                intent.putExtra("ramadan_day_number", currentRamadanDay.getDayNumber());
                startActivity(intent);
            }
        });

        // Same lazy create-then-set-then-save pattern as the prayer boxes, on the day's BeforeBed
        // record.
        dhikrCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getBeforeBed() == null) {
                BeforeBed beforeBed = new BeforeBed(true, false, false, false, false);
                currentRamadanDay.setBeforeBed(beforeBed);
            }
            currentRamadanDay.getBeforeBed().setDhikr(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // This box stores into the Shahada field, which is the field updateUI reads back for it.
        // Any change to this pairing has to be made in both places.
        subhanallah.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getBeforeBed() == null) {
                BeforeBed beforeBed = new BeforeBed(true, false, false, false, false);
                currentRamadanDay.setBeforeBed(beforeBed);
            }
            currentRamadanDay.getBeforeBed().setShahada(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // This box stores into the Hamdulah field, mirrored in updateUI.
        hamdula.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getBeforeBed() == null) {
                BeforeBed beforeBed = new BeforeBed(true, false, false, false, false);
                currentRamadanDay.setBeforeBed(beforeBed);
            }
            currentRamadanDay.getBeforeBed().setHamdulah(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // This box stores into the Allah field, mirrored in updateUI.
        elaakbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (currentRamadanDay == null) return;
            if (currentRamadanDay.getBeforeBed() == null) {
                BeforeBed beforeBed = new BeforeBed(true, false, false, false, false);
                currentRamadanDay.setBeforeBed(beforeBed);
            }
            currentRamadanDay.getBeforeBed().setAllah(isChecked);
            String json = gson.toJson(ramadanDays);
            applicationSettings.setRamadanDays(json);
        });

        // Moves the date one day forward. If no record exists for that date, it steps back and
        // restores the previous record, leaving the screen as it was. For example, on index 29,
        // next finds no record and the date returns to index 29's date.
        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                date = calendar.getTime();
                currentRamadanDay = ramadanDays.getRamadanDay(date);
                if (currentRamadanDay == null) {
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    currentRamadanDay = ramadanDays.getRamadanDay(date);
                    return;
                }
                updateUI(currentRamadanDay);
            }
        });

        // Moves the date one day back, with the same restore rule. Pressing it on index 0 leaves
        // both date and screen unchanged.
        previousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, -1);
                date = calendar.getTime();
                currentRamadanDay = ramadanDays.getRamadanDay(date);
                if (currentRamadanDay == null) {
                    calendar.add(Calendar.DATE, 1);
                    date = calendar.getTime();
                    currentRamadanDay = ramadanDays.getRamadanDay(date);
                    return;
                }
                updateUI(currentRamadanDay);
            }
        });

    }


    /**
     * Reads the reading progress and looks the day up again, then re-runs updateUI. This picks up
     * changes made while another screen was open, such as which cards are enabled in
     * RamadanSettingsActivity or the pages read in the Quran reader.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Progress is reloaded before redrawing so that updateQuranUi picks its button label from
        // the latest page reached.
        mProgramProgress = DataModel.getDataModel().getProgressList();
        // onResume also runs right after onCreate, so the first display is drawn twice. The lookup
        // uses the same date, so the same day is found.
        currentRamadanDay = ramadanDays.getRamadanDay(date);
        updateUI(currentRamadanDay);
    }


    /**
     * Shows or hides each card by the settings flags 0 to 7: fast, prayers, Quran reading, names,
     * quiz, before-bed, Mohamed episodes and messengers. It then fills the visible cards from the
     * given day; hidden cards keep stale content. The setChecked calls here trigger the listeners
     * attached in onCreate whenever a box actually changes.
     */
    public void updateUI(RamadanDay ramadanDay) {

        // A null day leaves the whole screen as it was, including the date label.
        if (ramadanDay == null) return;

        if (applicationSettings.isItemEnabled(0)) {
            if (jeuneCardView.getVisibility() == View.GONE) {
                jeuneCardView.setVisibility(View.VISIBLE);
            }
            // Three cases: answered yes checks the yes button, answered no checks the no button,
            // and no MyActivity clears both buttons to black. The group listener skips the
            // unchecking case, as its own comment says.
            if (ramadanDay.getMyActivity() != null && ramadanDay.getMyActivity().isJeune()) {
                radioButtonJeuneOui.setChecked(true);
                radioButtonJeuneOui.setTextColor(Color.parseColor("#ffffff"));
            } else if (ramadanDay.getMyActivity() != null && ramadanDay.getMyActivity().isJeune() == false) {
                radioButtonJeuneNon.setChecked(true);
                radioButtonJeuneNon.setTextColor(Color.parseColor("#ffffff"));
            } else {
                radioButtonJeuneNon.setChecked(false);
                radioButtonJeuneNon.setTextColor(Color.parseColor("#000000"));
                radioButtonJeuneOui.setChecked(false);
                radioButtonJeuneOui.setTextColor(Color.parseColor("#000000"));
            }
        } else {
            if (jeuneCardView.getVisibility() == View.VISIBLE) {
                jeuneCardView.setVisibility(View.GONE);
            }
        }


        if (applicationSettings.isItemEnabled(1)) {

            if (prayerCardView.getVisibility() == View.GONE) {
                prayerCardView.setVisibility(View.VISIBLE);
            }

            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isSobh()) {
                prayerSobh.setChecked(true);
            } else {
                prayerSobh.setChecked(false);
            }
            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isDohr()) {
                prayerDohr.setChecked(true);
            } else {
                prayerDohr.setChecked(false);
            }
            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isAsr()) {
                prayerAsr.setChecked(true);
            } else {
                prayerAsr.setChecked(false);
            }
            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isMaghreb()) {
                prayerMaghreb.setChecked(true);
            } else {
                prayerMaghreb.setChecked(false);
            }
            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isIsha()) {
                prayerIsha.setChecked(true);
            } else {
                prayerIsha.setChecked(false);
            }
            if (ramadanDay.getPrayerActivity() != null && ramadanDay.getPrayerActivity().isTarawih()) {
                prayerTarawih.setChecked(true);
            } else {
                prayerTarawih.setChecked(false);
            }
        } else {
            if (prayerCardView.getVisibility() == View.VISIBLE) {
                prayerCardView.setVisibility(View.GONE);
            }
        }


        if (applicationSettings.isItemEnabled(2)) {

            if (quranCardView.getVisibility() == View.GONE) {
                quranCardView.setVisibility(View.VISIBLE);
            }
            updateQuranUi(ramadanDay);
        } else {
            if (quranCardView.getVisibility() == View.VISIBLE) {
                quranCardView.setVisibility(View.GONE);
            }
        }

        if (applicationSettings.isItemEnabled(3)) {

            if (namesCardView.getVisibility() == View.GONE) {
                namesCardView.setVisibility(View.VISIBLE);
            }
        } else {
            if (namesCardView.getVisibility() == View.VISIBLE) {
                namesCardView.setVisibility(View.GONE);
            }
        }

        if (applicationSettings.isItemEnabled(4)) {
            if (ramadanQuizCardView.getVisibility() == View.GONE) {
                ramadanQuizCardView.setVisibility(View.VISIBLE);
            }
            // Indexes with currentRamadanDay rather than the parameter. Every call shown passes
            // currentRamadanDay, so both give the same day. The quiz list needs an entry for each
            // of the 30 day numbers.
            quizQuestion.setText(((RamadanQuizQuestion) ramadanQuiz.getQuiz().get(currentRamadanDay.getDayNumber())).getQuestion());
        } else {
            if (ramadanQuizCardView.getVisibility() == View.VISIBLE) {
                ramadanQuizCardView.setVisibility(View.GONE);
            }
        }

        if (applicationSettings.isItemEnabled(5)) {
            if (beforeCardView.getVisibility() == View.GONE) {
                beforeCardView.setVisibility(View.VISIBLE);
            }

            if (ramadanDay.getBeforeBed() != null && ramadanDay.getBeforeBed().isDhikr()) {
                dhikrCheckbox.setChecked(true);
            } else {
                dhikrCheckbox.setChecked(false);
            }
            if (ramadanDay.getBeforeBed() != null && ramadanDay.getBeforeBed().isShahada()) {
                subhanallah.setChecked(true);
            } else {
                subhanallah.setChecked(false);
            }
            if (ramadanDay.getBeforeBed() != null && ramadanDay.getBeforeBed().isHamdulah()) {
                hamdula.setChecked(true);
            } else {
                hamdula.setChecked(false);
            }
            if (ramadanDay.getBeforeBed() != null && ramadanDay.getBeforeBed().isAllah()) {
                elaakbar.setChecked(true);
            } else {
                elaakbar.setChecked(false);
            }
        } else {
            if (beforeCardView.getVisibility() == View.VISIBLE) {
                beforeCardView.setVisibility(View.GONE);
            }
        }

        if (applicationSettings.isItemEnabled(6)) {
            if (mohamedCardView.getVisibility() == View.GONE) {
                mohamedCardView.setVisibility(View.VISIBLE);
            }

            if (ramadanDay != null) {

                // The label is one-based while the list index is zero-based, so day number 0 shows
                // episode 1 with mohamedList entry 0.
                int episodeNumber = ramadanDay.getDayNumber() + 1;
                mohamedEpisode.setText(getString(R.string.episode_number, String.valueOf(episodeNumber), mohamedList.get(ramadanDay.getDayNumber()).getEpisodeTitle()));
                mohamedDesc.setText(getString(R.string.show_more, mohamedList.get(ramadanDay.getDayNumber()).getEpisodeSummary()));
            }
        } else {
            if (mohamedCardView.getVisibility() == View.VISIBLE) {
                mohamedCardView.setVisibility(View.GONE);
            }
        }

        if (applicationSettings.isItemEnabled(7)) {
            if (messagerCardView.getVisibility() == View.GONE) {
                messagerCardView.setVisibility(View.VISIBLE);
            }

            if (ramadanDay != null) {
                int dayNumber = ramadanDay.getDayNumber();
                // Days past index 24 keep showing the last messenger. For example, day number 27
                // uses index 24 and the label 25, matching the index the card tap sends.
                if (dayNumber > 24) {
                    dayNumber = 24;
                }
                messagerEpisode.setText(getString(R.string.episode_number, String.valueOf(dayNumber + 1), messengerList.get(dayNumber).getPeriodTitle()));
                messagerDesc.setText(getString(R.string.show_more, messengerList.get(dayNumber).getPeriodSummary()));
            }
        } else {
            if (messagerCardView.getVisibility() == View.VISIBLE) {
                messagerCardView.setVisibility(View.GONE);
            }
        }


        final SimpleDateFormat dateFormatter = new SimpleDateFormat("E d MMM yyyy", applicationSettings.getAppLocale());
        gDate.setText(dateFormatter.format(applicationSettings.getDate()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("E d MMM yyyy",Locale.getDefault());
        // The text set here is the one that stays on the label: the navigated date field in the
        // device locale, so the label follows the previous and next buttons.
        gDate.setText(dateFormat.format(date));


    }

    /**
     * Fills the reading card for one day. It sets the start and end sura and verse labels, and a
     * button whose label and action come from comparing that day's saved page with the day's page
     * bounds. Program details and progress are both indexed by the zero-based day number, so both
     * lists need an entry for each day.
     */
    void updateQuranUi(RamadanDay ramadanDay){
        LogUtils.i("updateQuranUi for day number: "+ramadanDay.getDayNumber());
        final int dayNumber = ramadanDay.getDayNumber();

        // Returns before any list indexing when the day number is negative.
        if (dayNumber < 0) {
            return;
        }

        // The start label formats the sura and verse where the day's reading begins.
        mVersesStart.setText(String.format(Locale.getDefault(), VERSES_START_TEXT,
                mProgramDetails.get(dayNumber).suraStart, mProgramDetails.get(dayNumber).versesStart));

        // The end label uses the same format with the sura and verse where the day's reading ends.
        mVersesEnd.setText(String.format(Locale.getDefault(), VERSES_START_TEXT,
                mProgramDetails.get(dayNumber).suraEnd, mProgramDetails.get(dayNumber).versesEnd));

        // Captured by the click handler and stored as the toast indicator for the reader.
        final int readingProgramEnd = mProgramDetails.get(dayNumber).arabicPageEnd;
        int readingProgramStart =0;

        // Progress and the program bounds are compared as Arabic page numbers. With start 20 and
        // end 40: progress 40 or more gives the finished label, 20 or less starts at page 20, and
        // 25 resumes at page 25. In the finished case the button opens nothing.
        if (mProgramProgress.get(dayNumber) >= mProgramDetails.get(dayNumber).arabicPageEnd) {
            mQuranButton.setText("LECTURE TERMINÉE");
            mQuranButton.setOnClickListener(null);
        } else{
            if (mProgramProgress.get(dayNumber) <= mProgramDetails.get(dayNumber).arabicPageStart) {
                mQuranButton.setText("COMMENCER LA LECTURE");
                readingProgramStart = mProgramDetails.get(dayNumber).arabicPageStart;
            } else {
                mQuranButton.setText("REPRENDRE");
                 readingProgramStart = mProgramProgress.get(dayNumber);
            }
            // The lambda needs an effectively final copy of the start page chosen above.
            final int finalReadingProgramStart = readingProgramStart;
            // Values reach the reader through ApplicationSettings, not through intent extras: the
            // start page, the end page, PDF index 0 and the one-based day (day number 0 stores 1).
            // The writes must happen before startActivity.
            mQuranButton.setOnClickListener(v -> {
                applicationSettings.setPageIndicator(finalReadingProgramStart);
                applicationSettings.setToastIndicator(readingProgramEnd);
                applicationSettings.setSelectedQuranPdf(0);
                applicationSettings.setDayIndicator(dayNumber + 1);
                applicationSettings.setPageIndicator(finalReadingProgramStart);
                applicationSettings.setToastIndicator(readingProgramEnd);
                applicationSettings.setSelectedQuranPdf(0);
                applicationSettings.setDayIndicator(dayNumber + 1);
                // The context is this activity, so the reader opens in the same task on top of it.
                Intent intent = new Intent(context, QuranPdfActivity.class);
                context.startActivity(intent);
            });

        }

    }

    public void updateRamadanDay(RamadanDay ramadanDay) {

    }

}
