/*
 * Shows a one-column list of two ablution topic cards and opens one of two follow-up screens when
 * a card is tapped. onCreate applies the saved theme and status-bar colour and sets up the toolbar
 * with an up arrow. It then creates an empty list, gives that same list to the adapter, attaches
 * the adapter, and only then lets prepareRecyclerViewItems fill the list and notify the adapter. A
 * tap at position 0 opens AblutionRulesActivity, and any other position opens
 * AblutionStepsActivity.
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

public class AblutionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<CommonItem> items;
    private AblutionAdapter ablutionAdapter;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // setTheme runs before setContentView so the layout is inflated with the user's selected
        // theme.
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_ablution);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored colour gets a '#' prefix here, so it is kept without one;
            // Color.parseColor throws IllegalArgumentException if the joined string is not a valid
            // colour.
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
        // The adapter keeps a reference to this same list, so items added later reach it once it
        // is notified.
        items = new ArrayList<>();
        ablutionAdapter = new AblutionAdapter(items);

        // A span count of 1 turns the grid into a single vertical column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(ablutionAdapter);

        prepareRecyclerViewItems();
    }

    /**
     * Item order matters because the click listener routes by position: the first item added must
     * be the rules card and the second the steps card.
     */
    private void prepareRecyclerViewItems() {
        CommonItem item;
        // photos[i] is paired with the (i+1)-th item built below.
        int[] photos = new int[]{
                R.drawable.ablutions_rules, R.drawable.ablutions
        };

        String title = getString(R.string.ablution_item1_title).toUpperCase();
        String subTitle = getString(R.string.ablution_item1_sub_title);
        String description = getString(R.string.ablution_item1_description);

        item = new CommonItem(title, subTitle, description, photos[0]);
        items.add(item);

        title = getString(R.string.ablution_item2_title).toUpperCase();
        subTitle = getString(R.string.ablution_item2_sub_title);
        description = getString(R.string.ablution_item2_description);

        item = new CommonItem(title, subTitle, description, photos[1]);
        items.add(item);

        // The list was filled after the adapter was attached, so the RecyclerView must be told to
        // redraw.
        ablutionAdapter.notifyDataSetChanged();
    }

    public class AblutionAdapter extends RecyclerView.Adapter<AblutionAdapter.AblutionViewHolder> {

        private List<CommonItem> items;
        /**
         * Set on the first onCreateViewHolder call and read by the click listeners to turn a
         * tapped row back into its position.
         */
        private RecyclerView recyclerView;

        public AblutionAdapter(List<CommonItem> items) {
            this.items = items;
        }

        @Override
        public AblutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_islam, parent, false);
            // The cast holds because this adapter is only attached to a RecyclerView, which passes
            // itself as parent.
            recyclerView = (RecyclerView) parent;
            return new AblutionViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(AblutionViewHolder holder, int position) {
            CommonItem item = items.get(position);

            holder.itemTitle.setText(item.getTitle());
            holder.itemSubTitle.setText(item.getSubTitle());
            holder.islamDescription.setText(item.getDescription());

            // If decoding the drawable throws OutOfMemoryError, the error is swallowed and the row
            // still shows its texts.
            try {
                holder.itemImageView.setImageResource(item.getImage());
            } catch (java.lang.OutOfMemoryError e) {
            }

            // item click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    // The position is read when the row is tapped rather than captured at bind
                    // time, and this local shadows the bind parameter.
                    int position = recyclerView.getChildAdapterPosition(v);
                    // For example, tapping the first card gives 0 and opens the rules list; the
                    // second gives 1 and opens the steps grid.
                    if (position == 0) {
                        intent = new Intent(v.getContext(), AblutionRulesActivity.class);
                    } else {
                        intent = new Intent(v.getContext(), AblutionStepsActivity.class);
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
         * Looks up the four views once per inflated row so binding does not search the layout
         * again.
         */
        public class AblutionViewHolder extends RecyclerView.ViewHolder {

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
