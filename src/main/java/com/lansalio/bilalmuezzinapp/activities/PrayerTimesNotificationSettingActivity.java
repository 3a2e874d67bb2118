/*
 * Shows a fixed list of six prayers, named by PrayerTimesUtils, and opens
 * PrayerTimeNotificationActivity for the tapped one with its row position as "prayer_id". onCreate
 * sets theme, status bar and toolbar, obtains the PrayerTimesUtils instance, then attaches a
 * vertical list with dividers. The adapter keeps no data: it reads prayerTimesUtils from the
 * enclosing activity, and position 0 to 5 is itself the prayer identifier, so the helper must be
 * assigned before the adapter binds rows.
 */
package com.lansalio.bilalmuezzinapp.activities;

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
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;

/**
 * Prayer times notification
 * Setting notification for adhan each prayer
 * **/
public class PrayerTimesNotificationSettingActivity extends BaseActivity {

    // App settings
    private ApplicationSettings applicationSettings;

    /**
     * Read by the adapter to name each row by position; assigned in onCreate before the adapter is
     * attached.
     */
    private PrayerTimesUtils prayerTimesUtils;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get app settings
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set app theme
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The theme is set before super.onCreate so it applies to the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_times_notification_setting);
        // Setting status bar color for lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // enabling the up button in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Get prayer times helper
        prayerTimesUtils = PrayerTimesUtils.getInstance(this, applicationSettings);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.prayers_list);
        // The row count is constant, so the list's size does not depend on adapter content and
        // relayout on item changes can be skipped.
        recyclerView.setHasFixedSize(true);
        // Draws a divider between prayer rows.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setLayoutManager(mLayoutManager);

        // No data is passed in; rows come from the fixed count and the helper.
        PrayerTimesAdapter prayerTimesAdapter = new PrayerTimesAdapter();
        recyclerView.setAdapter(prayerTimesAdapter);
    }

    public class PrayerTimesAdapter extends RecyclerView.Adapter<PrayerTimesAdapter.PrayerViewHolder> {

        @Override
        public PrayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_prayer_time_notification_setting, viewGroup, false);
            return new PrayerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PrayerViewHolder holder, final int position) {
            // The row position is the prayer index, so getPrayerName must accept every value from
            // 0 to 5.
            String prayerName = prayerTimesUtils.getPrayerName(position);

            holder.prayerName.setText(prayerName);

            // The listener captures the bind position, which stays valid because rows never move
            // or change count.
            holder.item.setOnClickListener(new View.OnClickListener() {
                /**
                 * When item is clicked
                 * @param view
                 */
                @Override
                public void onClick(View view) {
                    Intent prayerNotificationIntent = new Intent(PrayerTimesNotificationSettingActivity.this, PrayerTimeNotificationActivity.class);
                    // Example: tapping the third row sends prayer_id 2, the same index used to
                    // fetch its name above.
                    prayerNotificationIntent.putExtra("prayer_id", position);
                    PrayerTimesNotificationSettingActivity.this.startActivity(prayerNotificationIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Six rows are fixed here and must agree with the prayer indices the helper and the
            // notification screen handle.
            return 6;
        }

        /**
         * Caches row views; item is the clickable container that receives the tap.
         */
        public class PrayerViewHolder extends RecyclerView.ViewHolder {

            private GothamTextView prayerName;
            private GothamTextView summary;
            private LinearLayout item;

            public PrayerViewHolder(View itemView) {
                super(itemView);
                item = (LinearLayout) itemView.findViewById(R.id.item);
                prayerName = (GothamTextView) itemView.findViewById(R.id.prayerName);
                summary = (GothamTextView) itemView.findViewById(R.id.summary);
            }
        }

    }
}
