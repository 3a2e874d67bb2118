/*
 * Lists the hadiths as a one-column RecyclerView of cards showing title, number, summary and a
 * coloured separator. onCreate applies the saved theme and status-bar colour and attaches an
 * adapter that holds an initially empty list. It then loads the hadiths through ApplicationUtils,
 * converts each into a HadithsItem in the same order, and notifies the adapter. Tapping a card
 * opens HadithsNumberActivity with the card's position and hadith number as extras. That screen
 * reloads the list and indexes it by the position, so both screens rely on getting the hadiths in
 * the same order.
 */
package com.lansalio.bilalmuezzinapp.components.hadiths;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

import java.util.ArrayList;
import java.util.List;

public class HadithsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HadithsAdapter hadithsAdapter;
    /**
     * Display rows built one per Hadith from hadithListe. This is the same list object the adapter
     * reads, so a row's position equals the hadith's index in hadithListe.
     */
    private List<HadithsItem> hadithsList;
    private List<Hadith> hadithListe;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme must be set before super.onCreate so that the inflated layout uses the
        // selected colour.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hadiths);

        // Faire que la couleur de la status bar soit la couleur de la tonalité sélectionnée
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar can only be coloured from Lollipop on. The stored theme colour has no
            // # of its own, so one is added before Color.parseColor.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.hadiths_items);

        hadithsList = new ArrayList<>();

        // The adapter shares hadithsList, which is still empty here; preapareHadithsItems fills it
        // and notifies the adapter afterwards.
        hadithsAdapter  = new HadithsAdapter(hadithsList);

        // A span count of 1 gives a single column, so the grid behaves like a plain list.
        GridLayoutManager mygridLayout = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mygridLayout);
        recyclerView.setAdapter(hadithsAdapter);

        hadithListe = ApplicationUtils.getHadithList(this);

        preapareHadithsItems();
    }

    private void preapareHadithsItems() {

        for (Hadith hadith : hadithListe) {
            // Color.parseColor throws IllegalArgumentException on an unreadable colour string,
            // which would abort onCreate.
            HadithsItem hadithsItem = new HadithsItem(hadith.getHadithNumber(), hadith.getHadithTitle(), hadith.getHadithSummary(), Color.parseColor(hadith.getColor()));
            hadithsList.add(hadithsItem);
        }

        // Items were added straight into the shared list, so the adapter has to be told to redraw
        // all rows.
        hadithsAdapter.notifyDataSetChanged();
    }

    public class HadithsAdapter extends RecyclerView.Adapter<HadithsAdapter.HadithsViewHolder> {

        private List<HadithsItem> hadithsItems;
        private RecyclerView recyclerView;

        public HadithsAdapter(List<HadithsItem> pillarsRowItems) {
            this.hadithsItems = pillarsRowItems;
        }

        @Override
        public HadithsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_hadith, parent, false);

            // The parent is remembered for the click handler's position lookup. onCreateViewHolder
            // always runs before a holder is bound, so this is set before any row can be tapped.
            recyclerView = (RecyclerView) parent;

            return new HadithsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HadithsViewHolder holder, int position) {
            final HadithsItem hadithsItem = hadithsItems.get(position);

            holder.pillarTitle.setText(hadithsItem.getTitle());
            // The hadith number object is turned into a string because setText expects text.
            holder.hadithsNumber.setText(hadithsItem.getHadithNumber().toString());
            holder.hadithsDescription.setText(hadithsItem.getDescription());
            holder.separator.setBackgroundColor(hadithsItem.getColor());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), HadithsNumberActivity.class);

                    // The index comes from the view's current adapter position, not the bound
                    // position. It is NO_POSITION (-1) if the view has been detached, and the
                    // detail screen would then fail on that index.
                    int itemPosition = recyclerView.getChildAdapterPosition(view);

                    intent.putExtra("hadith_index", itemPosition);
                    // The number comes from the item captured at bind time and is used only for
                    // the detail screen's title; the content is picked by hadith_index.
                    intent.putExtra("hadith_number", hadithsItem.getHadithNumber());

                    view.getContext().startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            return hadithsItems.size();
        }

        public class HadithsViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView pillarTitle;
            private TextView hadithsNumber;
            private Button showMore;
            private JustifyGothamTextView hadithsDescription;
            private ImageView separator;

            public HadithsViewHolder(View view) {
                super(view);

                pillarTitle = (GothamTextView) view.findViewById(R.id.pillar_title);
                hadithsNumber = (TextView) view.findViewById(R.id.hadiths_number);
                showMore = (Button) view.findViewById(R.id.show_more);
                hadithsDescription = (JustifyGothamTextView) view.findViewById(R.id.hadiths_description);
                separator = (ImageView) view.findViewById(R.id.separator_vertical);
            }
        }
    }
}
