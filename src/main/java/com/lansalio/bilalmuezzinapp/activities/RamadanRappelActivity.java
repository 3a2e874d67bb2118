/*
 * Lists Ramadan reminders, each a title with its text, read from two string-array resources that
 * run in parallel. onCreate applies the saved theme, sets up the toolbar and attaches a
 * RappelsAdapter to a vertical RecyclerView. The adapter pairs titles[i] with contents[i] for row
 * i.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

public class RamadanRappelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initialize application settings instance to get saved application configuration.
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);

        // Specific the theme to apply on activity.
        setTheme(applicationSettings.getSelectedThemeColorId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_rappels);

        // OVERRIDE THE COLOR OF STATUS BAR FOR LOLLIPOP DEVICES AFTER THE LAYOUT ELEMENT
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        // This second block runs right after the first and replaces the theme color with
        // colorPrimaryDark, so that resource color is the one shown. It also clears the
        // translucent status flag, so the status bar draws this solid color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        RecyclerView rappels = (RecyclerView) findViewById(R.id.ramadan_rappels);
        // A fixed size lets RecyclerView skip relaying itself out when its content changes,
        // because its own size does not depend on its items.
        rappels.setHasFixedSize(true);
        rappels.setLayoutManager(layoutManager);
        rappels.setAdapter(new RappelsAdapter(this));
    }

    public class RappelsAdapter extends RecyclerView.Adapter<RappelsAdapter.RappelViewHolder> {
        private final String[] titles;
        private final String[] contents;

        /**
         * Both arrays are read once, when the adapter is built. Row i shows titles[i] with
         * contents[i], so the two resources must list their entries in the same order.
         */
        RappelsAdapter(Context context) {
            titles = context.getResources().getStringArray(R.array.ramadan_rappel_titles);
            contents = context.getResources().getStringArray(R.array.ramadan_rappel_content);
        }

        @NonNull
        @Override
        public RappelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rappelItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.ramadan_rappel_item, parent, false);

            return new RappelViewHolder(rappelItem);
        }

        @Override
        public void onBindViewHolder(@NonNull RappelViewHolder holder, int position) {
            holder.title.setText(titles[position]);
            holder.content.setText(contents[position]);
        }

        @Override
        public int getItemCount() {
            // Using the shorter length keeps onBindViewHolder from indexing past either array: 12
            // titles and 11 contents give 11 rows.
            return Math.min(titles.length, contents.length);
        }

        /**
         * Holds the title and content views of one inflated item so they can be reused.
         */
        class RappelViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView content;

            RappelViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.rappel_title);
                content = (TextView) itemView.findViewById(R.id.rappel_content);
            }
        }
    }
}
