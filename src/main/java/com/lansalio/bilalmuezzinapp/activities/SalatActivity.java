/*
 * A menu screen with two fixed entries in a one-column RecyclerView: tapping the first opens
 * SalatRulesActivity and tapping the second opens SalatStepsChoiceActivity. onCreate applies the
 * theme and status bar colour and sets up the toolbar with an up button. It then hands an empty
 * list to SalatAdapter and fills that list from string and drawable resources. The adapter holds
 * the same list object the activity fills, so the added entries appear once notifyDataSetChanged
 * is called.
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

public class SalatActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<CommonItem> items;
    private SalatAdapter salatAdapter;
    private ApplicationSettings applicationSettings;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // Applied before setContentView so the inflated layout picks up the selected theme.
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_salat);

        // setStatusBarColor exists only from API 21. The stored colour has no leading '#', so one
        // is added, and Color.parseColor throws IllegalArgumentException if the stored text is not
        // a valid colour.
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
        salatAdapter = new SalatAdapter(items);
        final GridLayoutManager layoutManager;
        // A span count of 1 makes the grid a plain vertical list with one card per row.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(salatAdapter);
        prepareRecyclerViewItems();
    }

    private void prepareRecyclerViewItems() {

        // The image order matches the entry order: imageTabs[0] goes with the first entry and
        // imageTabs[1] with the second.
        int imageTabs[] = {R.drawable.salat_rules, R.drawable.salat};
        // Titles are upper-cased with the default locale; subtitle and description are used as
        // they are.
        CommonItem items1 = new CommonItem(getString(R.string.salat_item1_title).toUpperCase(), getString(R.string.salat_item1_sub_title), getString(R.string.salat_item1_description), imageTabs[0]);
        items.add(items1);
        CommonItem items2 = new CommonItem(getString(R.string.salat_item2_title).toUpperCase(), getString(R.string.salat_item2_sub_title), getString(R.string.salat_item2_description), imageTabs[1]);
        items.add(items2);
        // A single refresh after both adds is enough because the adapter reads the shared list on
        // each bind.
        salatAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each CommonItem to an item_recycler_view_islam card and routes taps by the card's
     * position.
     */
    public class SalatAdapter extends RecyclerView.Adapter<SalatAdapter.AblutionViewHolder> {

        private RecyclerView recyclerView;
        private List<CommonItem> items;

        public SalatAdapter(List<CommonItem> items) {
            this.items = items;
        }

        @Override
        public AblutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_islam, parent, false);
            // Remembers the parent RecyclerView so the click handler can turn a tapped view back
            // into its adapter position.
            recyclerView = (RecyclerView) parent;
            return new AblutionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AblutionViewHolder holder, final int position) {

            // position is always below getItemCount, so the lookup stays inside the list.
            final CommonItem item = items.get(position);
            holder.itemTitle.setText(item.getTitle());
            holder.itemSubTitle.setText(item.getSubTitle());
            holder.islamDescription.setText(item.getDescription());
            // If decoding the drawable throws OutOfMemoryError, the error is swallowed and the
            // card is still shown with its text.
            try {
                holder.itemImageView.setImageResource(item.getImage());
            } catch (OutOfMemoryError ignored) {

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent;
                    // The position is read from the tapped view at click time rather than taken
                    // from the bound position: position 0 opens the rules screen and any other
                    // position opens the step choice.
                    if (recyclerView.getChildAdapterPosition(v) == 0) {
                        intent = new Intent(v.getContext(), SalatRulesActivity.class);
                    } else {
                        intent = new Intent(v.getContext(), SalatStepsChoiceActivity.class);
                    }
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the four views of one card, looked up once when the card is inflated and reused
         * each time it is bound.
         */
        public class AblutionViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView itemTitle;
            private GothamTextView itemSubTitle;
            private RoundedImageView itemImageView;
            private JustifyGothamTextView islamDescription;

            public AblutionViewHolder(View view) {
                super(view);
                itemTitle = (GothamTextView) view.findViewById(R.id.pillar_title);
                itemSubTitle = (GothamTextView) view.findViewById(R.id.pillar_subtitle);
                itemImageView = (RoundedImageView) view.findViewById(R.id.pillar_image);
                islamDescription = (JustifyGothamTextView) view.findViewById(R.id.islam_description);
            }
        }
    }
}
