/*
 * Lets the user pick the app language from a list. The adapter reads three parallel string arrays
 * from resources: language names, language codes and country names. Each row shows the name, the
 * country, a flag found by resource name, and a check mark if its code matches the saved one.
 * Tapping a row stores that row's code in ApplicationSettings and closes the screen.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;

public class ApplicationLanguageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LanguageAdapter languageAdapter;
    private ApplicationSettings applicationSettings;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar with the selected theme color
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#"+applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = this.findViewById(R.id.application_language_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // setHasFixedSize below lets RecyclerView skip re-measuring itself when items change,
        // since its size does not depend on its content.
        recyclerView = this.findViewById(R.id.language_list);
        // Set recycler view and its ui properties
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration( this ) ); // Add custom dividerItemDecoration
        // Set recycler view adapter
        languageAdapter = new LanguageAdapter(this);

        recyclerView.setAdapter(languageAdapter);

        // Get layout manager linear layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.TranslationHolder> {

        private Context context;
        /**
         * The three arrays are indexed by the same adapter position, so the resources must list
         * entries in the same order. languageValues and countryNames must be at least as long as
         * languageNames, or binding throws ArrayIndexOutOfBoundsException.
         */
        private String[] languageNames;
        private String[] languageValues;
        private String[] countryNames;
        private ApplicationSettings applicationSettings;
        public class TranslationHolder extends RecyclerView.ViewHolder {

            public GothamTextView languageName;
            public GothamTextView languageTranslaion;
            public CheckBox languageCheckBox;
            public ImageView languageFlag;

            public TranslationHolder(View view) {
                super(view);
                languageName = view.findViewById(R.id.languageName);
                languageTranslaion = view.findViewById(R.id.languageTranslaion);
                languageCheckBox = view.findViewById(R.id.languageCheckBox);
                languageFlag = view.findViewById(R.id.languageFlag);

            }
        }

        public LanguageAdapter(Context context) {
            this.context = context;

            languageNames = context.getResources().getStringArray(R.array.app_language_names);
            languageValues = context.getResources().getStringArray(R.array.app_language_values);
            countryNames = context.getResources().getStringArray(R.array.country_names);
            applicationSettings = ApplicationSettings.getInstance(context);
        }

        @Override
        public TranslationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflate the item view and create its view holder
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_recycler_view_language, viewGroup, false);

            return new TranslationHolder(view);
        }

        @Override
        public void onBindViewHolder(TranslationHolder holder, int position) {
            // The flag drawable name comes from the language code; for example the code "FR" gives
            // flag_fr. Lowercasing matches Android resource names, which must be lowercase.
            final  String drawable = "flag_"+languageValues[position].toLowerCase();
            int drawableID = ApplicationLanguageActivity.getDrawable(context, drawable);

            holder.languageName.setText(String.valueOf(languageNames[position]));
            holder.languageTranslaion.setText(this.countryNames[position]);
            // The saved code is compared ignoring case, and rows that do not match are explicitly
            // unchecked, which matters because holders are reused for other rows.
            holder.languageCheckBox.setChecked(applicationSettings.getAppLanguageCode().equalsIgnoreCase(languageValues[position]));
            holder.languageFlag.setImageResource(drawableID);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the clicked view at click time rather than
                    // captured at bind time, so it reflects the row the view currently shows.
                    int selectedItem = recyclerView.getChildAdapterPosition(view);
                    String selectedLanguage = languageValues[selectedItem];
                    // Only the stored code changes here; the screen then finishes and returns to
                    // whatever opened it.
                    applicationSettings.setAppLanguageCode(selectedLanguage);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the names array alone.
            return languageNames.length;
        }
    }

    /**
     * Looks up a drawable resource ID by name in this app's package; getIdentifier returns 0 when
     * no such drawable exists, and the caller passes the ID to setImageResource unchanged.
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
