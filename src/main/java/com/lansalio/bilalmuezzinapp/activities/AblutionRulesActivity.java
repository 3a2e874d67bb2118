/*
 * Shows five ablution rule cards in a single column, and a tap passes the card's position to
 * AblutionRulesDetailActivity, which chooses the matching detail layout. It reuses the
 * activity_ablution layout of the topic screen and follows the same steps. onCreate themes the
 * window and toolbar, then attaches an adapter that shares the list. prepareRecyclerViewItems
 * fills that list from string and drawable resources and notifies the adapter. The adapter keeps
 * the RecyclerView it inflates rows into so the click listener can find the tapped row's adapter
 * position.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.CommonItem;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AblutionRulesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<CommonItem> items;
    private AblutionAdapter ablutionAdapter;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        // The same layout as the topic screen is reused, so it must provide main_toolbar and
        // ablution_items.
        setContentView(R.layout.activity_ablution);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The theme colour is stored without '#', so the prefix is added before parsing.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar mToolbar = findViewById(R.id.main_toolbar);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = findViewById(R.id.ablution_items);
        items = new ArrayList<>();
        // The adapter receives this list itself, not a copy, so rows added later appear after
        // notifyDataSetChanged.
        ablutionAdapter = new AblutionAdapter(items);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(ablutionAdapter);

        prepareRecyclerViewItems();
    }

    /**
     * Items are added in the order the detail screen expects: the item at list position n opens
     * layout activity_ablution_rules_(n+1).
     */
    private void prepareRecyclerViewItems() {
        CommonItem item;
        // Five drawables, one per rule card, indexed 0 to 4 in the same order as the items below.
        int[] photos = new int[]{
                R.drawable.ablutions_desc, R.drawable.ablutions_humide, R.drawable.ablutions_grandes, R.drawable.ablutions_annulation, R.drawable.ablutions_seches
        };

        // Titles are upper-cased with the device's default locale before they are shown.
        String title = getString(R.string.ablution_rules_item1_title).toUpperCase();
        String subTitle = getString(R.string.ablution_rules_item1_sub_title);
        String description = getString(R.string.ablution_rules_item1_description);

        item = new CommonItem(title, subTitle, description, photos[0]);
        items.add(item);

        title = getString(R.string.ablution_rules_item2_title).toUpperCase();
        subTitle = getString(R.string.ablution_rules_item2_sub_title);
        description = getString(R.string.ablution_rules_item2_description);

        item = new CommonItem(title, subTitle, description, photos[1]);
        items.add(item);

        title = getString(R.string.ablution_rules_item3_title).toUpperCase();
        subTitle = getString(R.string.ablution_rules_item3_sub_title);
        description = getString(R.string.ablution_rules_item3_description);

        item = new CommonItem(title, subTitle, description, photos[2]);
        items.add(item);

        title = getString(R.string.ablution_rules_item4_title).toUpperCase();
        subTitle = getString(R.string.ablution_rules_item4_sub_title);
        description = getString(R.string.ablution_rules_item4_description);

        item = new CommonItem(title, subTitle, description, photos[3]);
        items.add(item);

        title = getString(R.string.ablution_rules_item5_title).toUpperCase();
        subTitle = getString(R.string.ablution_rules_item5_sub_title);
        description = getString(R.string.ablution_rules_item5_description);

        item = new CommonItem(title, subTitle, description, photos[4]);
        items.add(item);
        // Called once after all five items are added, because they were added after the adapter
        // was attached.
        ablutionAdapter.notifyDataSetChanged();
    }

    public class AblutionAdapter extends RecyclerView.Adapter<AblutionAdapter.AblutionViewHolder> {

        private List<CommonItem> items;
        /**
         * Null until the first row is created; the click listeners read it only after rows exist.
         */
        private RecyclerView recyclerView;

        public AblutionAdapter(List<CommonItem> items) {
            this.items = items;
        }

        @Override
        public AblutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_islam, parent, false);
            // The parent passed by a RecyclerView is the RecyclerView itself, which makes this
            // cast hold.
            recyclerView = (RecyclerView) parent;
            return new AblutionViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(AblutionViewHolder holder, int position) {
            CommonItem item = items.get(position);

            holder.itemTitle.setText(item.getTitle());
            holder.itemSubTitle.setText(item.getSubTitle());
            holder.islamDescription.setText(item.getDescription());

            try {
                // An OutOfMemoryError while loading the image is swallowed, so the row still
                // appears with its texts.
                holder.itemImageView.setImageResource(item.getImage());
            } catch (java.lang.OutOfMemoryError e) {
            }

            // item click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), AblutionRulesDetailActivity.class);
                    // The position is read at click time from the tapped view, so a recycled row
                    // reports its current position.
                    int position = recyclerView.getChildAdapterPosition(v);
                    // For example, tapping the third card gives position 2, and the detail screen
                    // shows activity_ablution_rules_3; a value of -1 falls into its default branch
                    // and shows the first layout.
                    intent.putExtra("ablution_rules_index", position);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class AblutionViewHolder extends RecyclerView.ViewHolder {

            /**
             * These ids belong to item_recycler_view_islam, the row layout shared with the topic
             * screen.
             */
            private GothamTextView itemTitle;
            private GothamTextView itemSubTitle;
            private JustifyGothamTextView islamDescription;
            private RoundedImageView itemImageView;

            public AblutionViewHolder(View itemView) {
                super(itemView);

                itemTitle = itemView.findViewById(R.id.pillar_title);
                itemSubTitle = itemView.findViewById(R.id.pillar_subtitle);
                itemImageView = itemView.findViewById(R.id.pillar_image);
                islamDescription = itemView.findViewById(R.id.islam_description);
            }
        }
    }
}
