/*
 * Lists five salat rule topics as cards in a one-column RecyclerView. Tapping a card opens
 * SalatRulesDetailActivity and passes the card's adapter position as "salat_rules_index", which
 * chooses one of five detail layouts there. onCreate themes the window, sets up the toolbar with
 * an up button, gives an empty list to SalatRulesAdapter and then fills it from resources. The
 * screen reuses the activity_salat layout, including its main_toolbar and salat_items views.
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

public class SalatRulesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<CommonItem> items;
    private SalatRulesAdapter salatRulesAdapter;
    private ApplicationSettings applicationSettings;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        // Reuses the salat menu layout, so main_toolbar and salat_items must stay in
        // activity_salat for this screen to work.
        setContentView(R.layout.activity_salat);

        // The stored colour has no '#', so one is added before parsing; an invalid stored value
        // makes parseColor throw.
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

        recyclerView = (RecyclerView) findViewById(R.id.salat_items);
        items = new ArrayList<>();
        salatRulesAdapter = new SalatRulesAdapter(items);
        final GridLayoutManager layoutManager;
        // A span count of 1 gives a vertical list with one card per row.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(salatRulesAdapter);
        prepareRecyclerViewItems();
    }

    private void prepareRecyclerViewItems() {

        // Five drawables in entry order: imageTabs[i] goes with rule entry i + 1.
        int imageTabs[] = {R.drawable.salat_condition, R.drawable.salat_ou_quand, R.drawable.salat_prophete, R.drawable.salat_distraction, R.drawable.salat_voyageur};
        // Entries are added in order 1 to 5. Their positions 0 to 4 are the indexes sent to the
        // detail screen, which maps them to layouts activity_salat_rules_1 to _5; for example, the
        // third card (position 2) opens activity_salat_rules_3.
        CommonItem items1 = new CommonItem(getString(R.string.salat_rules_item1_title).toUpperCase(), getString(R.string.salat_rules_item1_sub_title), getString(R.string.salat_rules_item1_description), imageTabs[0]);
        items.add(items1);
        CommonItem items2 = new CommonItem(getString(R.string.salat_rules_item2_title).toUpperCase(), getString(R.string.salat_rules_item2_sub_title), getString(R.string.salat_rules_item2_description), imageTabs[1]);
        items.add(items2);
        CommonItem items3 = new CommonItem(getString(R.string.salat_rules_item3_title).toUpperCase(), getString(R.string.salat_rules_item3_sub_title), getString(R.string.salat_rules_item3_description), imageTabs[2]);
        items.add(items3);
        CommonItem items4 = new CommonItem(getString(R.string.salat_rules_item4_title).toUpperCase(), getString(R.string.salat_rules_item4_sub_title), getString(R.string.salat_rules_item4_description), imageTabs[3]);
        items.add(items4);
        CommonItem items5 = new CommonItem(getString(R.string.salat_rules_item5_title).toUpperCase(), getString(R.string.salat_rules_item5_sub_title), getString(R.string.salat_rules_item5_description), imageTabs[4]);
        items.add(items5);
        // One refresh after all five adds; the adapter reads this same list object.
        salatRulesAdapter.notifyDataSetChanged();
    }

    /**
     * Binds rule entries to item_recycler_view_islam cards and starts the detail screen with the
     * tapped card's position.
     */
    public class SalatRulesAdapter extends RecyclerView.Adapter<SalatRulesAdapter.SalatViewHolder> {

        private RecyclerView recyclerView;
        private List<CommonItem> items;

        public SalatRulesAdapter(List<CommonItem> items) {
            this.items = items;
        }

        @Override
        public SalatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_islam, parent, false);
            // Keeps the parent RecyclerView so the click handler can look up the adapter position
            // of the tapped card.
            recyclerView = (RecyclerView) parent;
            return new SalatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SalatViewHolder holder, final int position) {

            final CommonItem item = items.get(position);
            holder.itemTitle.setText(item.getTitle());
            holder.itemSubTitle.setText(item.getSubTitle());
            holder.islamDescription.setText(item.getDescription());
            // An OutOfMemoryError while decoding the image is swallowed, so the card is still
            // shown with its text.
            try {
                holder.itemImageView.setImageResource(item.getImage());
            } catch (OutOfMemoryError ignored) {

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(v.getContext(), SalatRulesDetailActivity.class);
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the view
                    // has no position; the detail screen sends that value, like any other unknown
                    // index, to its first layout.
                    intent.putExtra("salat_rules_index", recyclerView.getChildAdapterPosition(v));
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the title, subtitle, image and description views of one card so binding does not
         * repeat findViewById.
         */
        public class SalatViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView itemTitle;
            private GothamTextView itemSubTitle;
            private RoundedImageView itemImageView;
            private JustifyGothamTextView islamDescription;

            public SalatViewHolder(View view) {
                super(view);
                itemTitle = (GothamTextView) view.findViewById(R.id.pillar_title);
                itemSubTitle = (GothamTextView) view.findViewById(R.id.pillar_subtitle);
                itemImageView = (RoundedImageView) view.findViewById(R.id.pillar_image);
                islamDescription = (JustifyGothamTextView) view.findViewById(R.id.islam_description);
            }
        }
    }
}
