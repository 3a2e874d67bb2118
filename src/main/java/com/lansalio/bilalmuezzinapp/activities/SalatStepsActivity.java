/*
 * Shows a grid of numbered steps for one prayer, chosen by the "salat_steps_choice_index" extra.
 * The prayer index sets how many cells the grid has. Each cell shows a drawable and a formatted
 * "step N" label, both built from that index and the 1-based step number. Tapping a cell opens
 * SalatStepDetailsActivity with the prayer index and step number. The inner adapter reads the
 * activity's stepsNumber and index fields, so those fields must be set before the adapter is
 * attached.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class SalatStepsActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    /**
     * Number of grid cells for the chosen prayer, read by SalatStepsAdapter.getCount.
     */
    private int stepsNumber;
    /**
     * 1-based prayer index used in drawable names and sent on to the detail screen.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());

        final Bundle bundle = getIntent().getExtras();
        // Mapping: 1 gives 16 steps, 2, 3 and 5 give 31, and 4 gives 24. Any other value leaves
        // stepsNumber at 0, so the grid is empty.
        index = bundle.getInt("salat_steps_choice_index", 1);
        if(index == 1) {
            stepsNumber = 16;
        } else if(index == 2) {
            stepsNumber = 31;
        } else if(index == 3) {
            stepsNumber = 31;
        } else if(index == 4) {
            stepsNumber = 24;
        } else if(index == 5) {
            stepsNumber = 31;
        }
        setContentView(R.layout.activity_salat_steps);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        final Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final GridView gridView = (GridView) findViewById(R.id.gridview);
        // Attached after stepsNumber is set in the branch above, so the first getCount already
        // sees the right count.
        gridView.setAdapter(new SalatStepsAdapter(this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Open the details of the selected step
                    final Intent intent = new Intent(parent.getContext(), SalatStepDetailsActivity.class);
                    intent.putExtra("salat_index", index);
                    // Grid positions start at 0 but step resources start at 1: tapping position 0
                    // opens step 1.
                    intent.putExtra("salat_step_index", position + 1);
                    v.getContext().startActivity(intent);
                }
            });
    }

    /**
     * Builds one icon-and-label cell per step and reuses recycled cells through a tag-held
     * ViewHolder.
     */
    public class SalatStepsAdapter extends BaseAdapter {
        Context context;

        public SalatStepsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return stepsNumber;
        }

        @Override
        public Object getItem(int position) {
            // The click listener uses only the position, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            int positionValue = position + 1;
            final ViewHolder holder;
            final View gridItem;

            // A fresh cell is inflated and tagged with its holder; a recycled cell gives back its
            // holder through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                gridItem = layoutInflater.inflate(R.layout.icon_button, null);
                holder.buttonName = (GothamTextView) gridItem.findViewById(R.id.buttonName);
                holder.icon = (ImageView) gridItem.findViewById(R.id.buttonImage);
                gridItem.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                gridItem = convertView;
            }
            // For index 4 and position 2, positionValue is 3 and the drawable is "salat4_step3".
            final int imageId = getResources().getIdentifier("salat" + index + "_step" + positionValue, "drawable", context.getPackageName());
            holder.icon.setImageResource(imageId);
            // The "ablution_step" string is formatted with the step number, so it needs a format
            // placeholder for the number to appear.
            final String title = context.getString(context.getResources().getIdentifier("ablution_step", "string", context.getPackageName()), positionValue).toUpperCase();
            holder.buttonName.setText(title);
            // Cells are made non-clickable and non-focusable so taps reach the GridView's
            // OnItemClickListener instead of being consumed by the cell.
            gridItem.setClickable(false);
            gridItem.setFocusable(false);
            return gridItem;
        }

        /**
         * Holds the label and icon of one cell, kept in the cell's tag between reuses.
         */
        public class ViewHolder {
            public GothamTextView buttonName;
            public ImageView icon;
        }

    }
}
