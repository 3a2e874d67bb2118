/*
 * Shows the names listed for one Ramadan day as a single-column list and lets the user answer yes
 * or no for each one. onCreate reads the day number from the launching intent and loads that day's
 * names through ApplicationUtils. It also parses the saved per-day progress from a JSON string in
 * ApplicationSettings into ramadanDays. The adapter binds each row from its Name and from
 * currentRamadanDay, an element of ramadanDays. Each radio change edits that element and writes
 * the whole ramadanDays object back as JSON, so the next onCreate sees the latest answers.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.ramadan.MyActivity;
import com.lansalio.bilalmuezzinapp.models.ramadan.Name;
import com.lansalio.bilalmuezzinapp.models.ramadan.Names;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDay;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.gson.Gson;

import java.util.List;

public class RamadanNamesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RamadanNamesAdapter ramadanNamesAdapter;
    private List<Name> ramadanNames;
    private RamadanDays ramadanDays;
    /**
     * The entry of ramadanDays for the shown day, held by reference, so changes made through it
     * are part of ramadanDays when it is serialized.
     */
    private RamadanDay currentRamadanDay;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initialize application settings instance to get saved application configuration.
        applicationSettings = ApplicationSettings.getInstance(this);

        // Specific the theme to apply on activity.
        setTheme(applicationSettings.getSelectedThemeColorId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_names);

        // OVERRIDE THE COLOR OF STATUS BAR FOR LOLLIPOP DEVICES AFTER THE LAYOUT ELEMENT
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The hash is prepended here, so the stored theme color must be plain hex digits: a
            // stored 00ABE9 is parsed as #00ABE9.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // getBoolean returns false when the extra is absent, so redirectToHome is true only if
            // the launching intent sets onesignal to true.
            redirectToHome = bundle.getBoolean("onesignal");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        /* recuperer le numero du jour pour affichage des 3 noms correspondants */

        int numero = bundle.getInt("ramadan_day_number");

        // The day number is used as a zero-based list index both here and for ramadanDays below.
        // Both lists must be ordered by day and long enough to hold it: day 0 selects the first
        // entry of each.
        List<Name> myRamadan = ApplicationUtils.getRamadanNames(this).getRamadanNames().get(numero).getNames();

        // recuperer les activites faites par l'utilisatuer

        String Json1 = applicationSettings.getRamadanDays();

        Gson gson = new Gson();
        // Gson rebuilds the RamadanDays object tree from the saved string, which the radio
        // listener below rewrites after each change.
        ramadanDays = gson.fromJson(Json1, RamadanDays.class);

        currentRamadanDay = ramadanDays.getRamadanDays().get(numero);

        recyclerView = (RecyclerView) findViewById(R.id.ramadan_names_items);
        ramadanNamesAdapter = new RamadanNamesAdapter(myRamadan);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // The item animator is cast to SimpleItemAnimator so that change animations can be turned
        // off; without this, a changed row would cross-fade between its old and new views.
        itemAnimator.setSupportsChangeAnimations(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(ramadanNamesAdapter);
    }

    /**
     * Binds each Name to a row showing its Arabic text, its description and a yes/no radio pair.
     * The radio state is read from and written to currentRamadanDay by row position.
     */
    public class RamadanNamesAdapter extends RecyclerView.Adapter<RamadanNamesAdapter.RamadaNamesViewHolder> {

        private List<Name> ramadanNameList;
        private RecyclerView recyclerView;
        final ArabicText arabicText = ArabicText.getInstance(getApplicationContext());

        public RamadanNamesAdapter(List<Name> ramadanNameList) {
            this.ramadanNameList = ramadanNameList;
        }

        @NonNull
        @Override
        public RamadaNamesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_ramadan_names, parent, false);
            recyclerView = (RecyclerView) parent;
            return new RamadaNamesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RamadaNamesViewHolder holder, int position) {
            final Name name = ramadanNameList.get(position);

            // The row title is the Arabic name followed by the transliteration in parentheses,
            // passed through arabicString. The span below is built from this final string, so its
            // length matches.
            String text = name.getArabicName() + " (" + name.getTransliteration() + ")";
            text = arabicText.arabicString(text);

            Spannable arabic = new SpannableString(text);
            int color = Color.parseColor("#00ABE9");
            // One span from 0 to the string's length applies the typeface, the fixed color and
            // size 48 to the whole title; EXCLUSIVE_EXCLUSIVE keeps it from spreading over text
            // inserted at either end.
            arabic.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), color, 48f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nameArabic.setText(arabic);
            holder.nameDesc.setText(name.getFrdescription());


            // The listener is removed before the radio state is restored. A recycled holder still
            // carries the previous row's listener, and setChecked below would otherwise fire it,
            // saving an answer under that row's position.
            holder.radioGroup.setOnCheckedChangeListener(null);

            if (currentRamadanDay.getNames() != null) {

                // Row position selects the flag: 0 uses name1, 1 uses name2 and every later
                // position uses name3. Only the checked button's text is turned white here.
                if (position == 0) {

                    if (currentRamadanDay.getNames().isName1()) {
                        holder.yesRadioButton.setChecked(true);
                        holder.yesRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.noRadioButton.setChecked(true);
                        holder.noRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else if (position == 1) {

                    if (currentRamadanDay.getNames().isName2()) {
                        holder.yesRadioButton.setChecked(true);
                        holder.yesRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.noRadioButton.setChecked(true);
                        holder.noRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else {

                    if (currentRamadanDay.getNames().isName3()) {
                        holder.yesRadioButton.setChecked(true);
                        holder.yesRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.noRadioButton.setChecked(true);
                        holder.noRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }


            // This listener is attached after the restore above, so only user changes reach it.
            // Each change makes sure the day has an activity record and a names record. It then
            // sets the flag chosen by position, swaps the text colors of the two buttons and
            // saves.
            holder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

                if (currentRamadanDay.getMyActivity() == null) {
                    MyActivity act = new MyActivity(true, false);
                    currentRamadanDay.setMyActivity(act);
                }

                // Any checkedId other than the yes button, including -1 from a cleared group, is
                // handled as no.
                if (checkedId == R.id.radio_button_oui) {

                    if (currentRamadanDay.getNames() == null) {
                        Names structNames = new Names(true);
                        currentRamadanDay.setNames(structNames);
                    }

                    if (position == 0) {

                        currentRamadanDay.getNames().setName1(true);
                    } else if (position == 1) {

                        currentRamadanDay.getNames().setName2(true);
                    } else {

                        currentRamadanDay.getNames().setName3(true);
                    }

                    holder.yesRadioButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.noRadioButton.setTextColor(Color.parseColor("#000000"));

                } else {

                    if (currentRamadanDay.getNames() == null) {
                        Names structNames = new Names(true);
                        currentRamadanDay.setNames(structNames);
                    }

                    if (position == 0) {

                        currentRamadanDay.getNames().setName1(false);
                    } else if (position == 1) {

                        currentRamadanDay.getNames().setName2(false);
                    } else {

                        currentRamadanDay.getNames().setName3(false);
                    }

                    holder.yesRadioButton.setTextColor(Color.parseColor("#000000"));
                    holder.noRadioButton.setTextColor(Color.parseColor("#ffffff"));
                }

                // The whole ramadanDays tree, which holds currentRamadanDay by reference, is
                // serialized and stored in place of the previous string.
                Gson gson1 = new Gson();
                // enregistrer les actions effectuees par l'utilisateur

                String Json1 = gson1.toJson(ramadanDays);
                applicationSettings.setRamadanDays(Json1);

            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition = recyclerView.getChildAdapterPosition(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ramadanNameList.size();
        }


        public class RamadaNamesViewHolder extends RecyclerView.ViewHolder {

            private GothamTextView nameArabic;
            private GothamTextView nameDesc;
            private RadioGroup radioGroup;
            private RadioButton yesRadioButton, noRadioButton;

            public RamadaNamesViewHolder(@NonNull View itemView) {
                super(itemView);

                nameArabic = itemView.findViewById(R.id.name_arabic);
                nameDesc = itemView.findViewById(R.id.name_desc);
                radioGroup = itemView.findViewById(R.id.radio_button);
                yesRadioButton = itemView.findViewById(R.id.radio_button_oui);
                noRadioButton = itemView.findViewById(R.id.radio_button_non);
            }
        }

    }
}
