/*
 * Shows a single-column list of seven Islam topic cards and opens IslamDetailActivity for the
 * tapped card. Each card has an upper-cased title, a subtitle, a description and a cover image.
 * onCreate applies the theme and status bar colour, then wires the toolbar and a RecyclerView to
 * an adapter backed by an empty list. preapareIslamItems then fills that same list from string
 * resources and notifies the adapter. A tap sends the card's adapter position as the "islam_index"
 * extra, which the detail screen uses to pick its layout.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.islam.IslamItem;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class IslamActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<IslamItem> islamList;
    private IslamAdapter islamAdapter;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is set before super.onCreate, so the window and the inflated layout are
        // created with it.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islam);

        // setStatusBarColor exists from Lollipop, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        
        recyclerView = findViewById(R.id.islam_items);
        islamList = new ArrayList<IslamItem>();
        // The adapter keeps a reference to this same list, so items added later appear once the
        // adapter is notified.
        islamAdapter = new IslamAdapter(islamList);
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(islamAdapter);

        preapareIslamItems();
    }

    private void preapareIslamItems() {

        // The images are in card order, so coverImages[i] pairs with the islam_(i+1) strings
        // below.
        int[] coverImages = new int[]{
                R.drawable.islam_choix_vie,
                R.drawable.islam_conditions,
                R.drawable.islam_monotheime,
                R.drawable.islam_heresie,
                R.drawable.islam_hypcrosie,
                R.drawable.islam_taghout,
                R.drawable.islam_misericorde
        };


        // toUpperCase() with no argument uses the device's default locale to upper-case the title.
        IslamItem pillar = new IslamItem(getString(R.string.islam_1_title).toUpperCase(),
                getString(R.string.islam_1_sub_title),
                getString(R.string.islam_1_description),
                 coverImages[0]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_2_title).toUpperCase(),
                getString(R.string.islam_2_sub_title),
                getString(R.string.islam_2_description),
                coverImages[1]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_3_title).toUpperCase(),
                getString(R.string.islam_3_sub_title), getString(R.string.islam_3_description),
                coverImages[2]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_4_title).toUpperCase(),
                getString(R.string.islam_4_sub_title), getString(R.string.islam_4_description),
                coverImages[3]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_5_title).toUpperCase(),
                getString(R.string.islam_5_sub_title), getString(R.string.islam_5_description),
                coverImages[4]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_6_title).toUpperCase(),
                getString(R.string.islam_6_sub_title), getString(R.string.islam_6_description),
                coverImages[5]);
        islamList.add(pillar);

        pillar = new IslamItem(getString(R.string.islam_7_title).toUpperCase(),
                getString(R.string.islam_7_sub_title), getString(R.string.islam_7_description),
                coverImages[6]);
        islamList.add(pillar);


        // A single notification after all seven items are added redraws the whole list once.
        islamAdapter.notifyDataSetChanged();
    }

    public class IslamAdapter extends RecyclerView.Adapter<IslamAdapter.IslamViewHolder> {

        private List<IslamItem> islamItems;
        /**
         * Captured from the parent in onCreateViewHolder and used by click listeners to find the
         * tapped row's position.
         */
        private RecyclerView recyclerView;

        public class IslamViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView pillarTitle, pillarSubTitle;
            private RoundedImageView pillarImageView, overflow;
            private GothamTextView showMore;
            private JustifyGothamTextView islamDescription;

            public IslamViewHolder(View view) {
                super(view);
                pillarTitle = view.findViewById(R.id.pillar_title);
                pillarSubTitle = view.findViewById(R.id.pillar_subtitle);
                pillarImageView = view.findViewById(R.id.pillar_image);
                showMore = view.findViewById(R.id.show_more);
                islamDescription = view.findViewById(R.id.islam_description);
            }
        }

        public IslamAdapter(List<IslamItem> islamItems) {
            this.islamItems = islamItems;
        }

        @NonNull
        @Override
        public IslamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_islam, parent, false);
            // The parent passed to onCreateViewHolder is the RecyclerView itself, so the cast
            // holds here.
            recyclerView = (RecyclerView) parent;
            return new IslamViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull IslamViewHolder holder, int position) {
            IslamItem pillar = islamItems.get(position);

            holder.pillarTitle.setText(pillar.getTitle());
            holder.pillarSubTitle.setText(pillar.getSubTitle());
            holder.islamDescription.setText(pillar.getDescription());
            // If decoding the image runs out of memory, the error is swallowed. The image view
            // keeps whatever it last showed and the row still binds.
            try {
                holder.pillarImageView.setImageResource(pillar.getImage());
            } catch (OutOfMemoryError ex) {

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the view, not from the bound
                    // position. A detached view gives RecyclerView.NO_POSITION (-1).
                    int position = recyclerView.getChildAdapterPosition(v);
                    Intent intent = new Intent(v.getContext(), IslamDetailActivity.class);
                    intent.putExtra("islam_index", position);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return islamItems.size();
        }
    }
}
