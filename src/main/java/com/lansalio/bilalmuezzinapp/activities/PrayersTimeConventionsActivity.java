/*
 * Lets the user choose the calculation convention for prayer times from a list sorted by name,
 * with a radio showing the current choice. onCreate sorts the list from ApplicationSettings in
 * place and hands it to a BaseAdapter; each row checks its radio when its code matches the stored
 * method, ignoring case. A tap stores the tapped convention's code through ApplicationSettings and
 * closes the screen, while onResume refreshes the rows so the radio follows the stored value.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Convention;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrayersTimeConventionsActivity extends BaseActivity {

    // App settings
    private ApplicationSettings applicationSettings;

    /**
     * List from getConventions, sorted in onCreate; click positions index into this sorted order.
     */
    private List<Convention> conventions;

    private ConventionsAdapter conventionsAdapter;

    /**
     * The activity itself, used by the click listener to fetch settings.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get app settings
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set app theme
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The theme is set before super.onCreate so it applies to the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayers_time_conventions);

        context = this;

        // Setting status bar color for lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        // enabling the up button in the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.prayers_time_conventions_toolbar);
        // The title is set before setSupportActionBar and left visible on this screen.
        toolbar.setTitle(R.string.prayers_time_convetions_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Get available calculation methods
        conventions = applicationSettings.getConventions();
        // Sorting ignores case: "alpha" comes before "Beta", though a plain compareTo would put
        // "Beta" first because 'B' sorts before 'a'.
        Collections.sort(conventions, new Comparator<Convention>() {
            @Override
            public int compare(Convention c1, Convention c2) {
                return c1.getConventionName().compareToIgnoreCase(c2.getConventionName());
            }
        });

        // The adapter gets the same sorted list, so position i in a click is index i here.
        conventionsAdapter = new ConventionsAdapter(this, this.conventions);
        ListView listView = (ListView) findViewById(R.id.conventions_list);
        listView.setAdapter(conventionsAdapter);
        listView.setOnItemClickListener(new ItemConventionSelected());
    }

    /**
     * Saves the tapped convention as the calculation method and closes the screen.
     */
    class ItemConventionSelected implements AdapterView.OnItemClickListener {
        /**
         * Item selected
         * @param adapterView
         * @param view
         * @param i
         * @param l
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Select the method
            String conventionCode = conventionsAdapter.convetions.get(i).conventionCode;
            ApplicationSettings applicationSettings = ApplicationSettings.getInstance(context);
            // The stored code is what each row compares against to decide its radio state.
            applicationSettings.setPrayerTimesCalculationMethod(conventionCode);
            // Refresh conventions list
            conventionsAdapter.notifyDataSetChanged();
            // The screen closes right after saving, so the refresh above only briefly shows the
            // new radio.
            finish();
        }
    }

    @Override
    public void onResume() {
        // The adapter exists here because onCreate always runs before the first onResume.
        super.onResume();
        // Refresh conventions list
        conventionsAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds the sorted conventions to the ListView, one radio row each.
     */
    private class ConventionsAdapter extends BaseAdapter {
        private Context context;
        private List<Convention> convetions;
        /**
         * A single field reassigned on every getView call; each row's own holder lives in its view
         * tag.
         */
        private ConventionViewHolder mHolder;

        private class ConventionViewHolder {
            private TextView title;
            private TextView summary;
            private RadioButton radio;
        }

        public ConventionsAdapter(Context context, List<Convention> convetions) {
            this.context = context;
            this.convetions = convetions;
        }

        @Override
        public int getCount() {
            return convetions.size();
        }

        @Override
        public Convention getItem(int i) {
            return convetions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * Create a view for condvention item
         **/
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // If we're constructing our initial cell, then create
            //  a new cell and set up it's layout manager...
            if (view == null || mHolder == null) {
                // A new row is inflated when there is no recycled view, or before any holder
                // exists.
                view = LayoutInflater.from(context).inflate(R.layout.convention_list_item, viewGroup, false);
                mHolder = new ConventionViewHolder();
                mHolder.title = (TextView) view.findViewById(R.id.title);
                mHolder.summary = (TextView) view.findViewById(R.id.summary);
                mHolder.radio = (RadioButton) view.findViewById(R.id.radioButton);
                // The radio is made neither clickable nor focusable so taps reach the ListView's
                // item click listener instead of the button.
                mHolder.radio.setClickable(false);
                mHolder.radio.setFocusable(false);
                view.setTag(mHolder);
            } else {
                // A recycled row reuses the holder stored in its tag, skipping findViewById.
                mHolder = (ConventionViewHolder) view.getTag();
            }
            // Get convention
            Convention convention = getItem(i);
            mHolder.title.setText(convention.conventionName);

            // The summary line is always hidden; only the name shows.
            mHolder.summary.setVisibility(View.GONE);
            // If the convention is currently selected
            mHolder.radio.setChecked(convention.conventionCode.equalsIgnoreCase(applicationSettings.getPrayerTimesCalculationMethod()));
            return view;
        }
    }

}
