/*
 * Flattens the per-day name lists of the Ramadan data into one list, keeping the day order and the
 * order within each day. An anonymous RecyclerView adapter shows that list. Each row shows the
 * Arabic name through ArabicText, with its font, and a second line of transliteration and
 * description.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.ramadan.Name;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanNames;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of Allah: every name of the Ramadan days, in order, with its meaning.
 */
public class NamesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_names);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key reads as false.
            redirectToHome = bundle.getBoolean("onesignal");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.names_service_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final List<Name> names = new ArrayList<>();
        for (RamadanNames.DayNames day : ApplicationUtils.getRamadanNames(this).getRamadanNames()) {
            // A name that appears on several days is listed once for each day.
            names.addAll(day.getNames());
        }
        // Fetched once and captured by the adapter, not looked up for each row.
        final ArabicText arabicText = ArabicText.getInstance(this);

        RecyclerView recyclerView = findViewById(R.id.ramadan_names_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_name, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough;
                // the row's views are looked up by id at bind time.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Name name = names.get(position);
                TextView arabic = holder.itemView.findViewById(R.id.name_arabic);
                // Text and typeface are set on every bind because views are recycled. The
                // description line reads transliteration, " : ", then the description.
                arabic.setText(arabicText.arabicString(name.getArabicName()));
                arabic.setTypeface(arabicText.arabicFont());
                ((TextView) holder.itemView.findViewById(R.id.name_desc))
                        .setText(name.getTransliteration() + " : " + name.getFrdescription());
            }

            @Override
            public int getItemCount() {
                // The list is built once in onCreate and never changed, so its size is fixed.
                return names.size();
            }
        });
    }
}
