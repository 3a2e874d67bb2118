/*
 * Shows the genealogy periods as a one-column list whose rows each open a detail screen. onCreate
 * applies the saved theme and status-bar colour and hands an empty list to the adapter. It then
 * loads the periods through ApplicationUtils and turns each one into a GenealogieItem. The
 * activity and its adapter share one list object, so rows appear only once preapareGenealogieItems
 * has filled it and notified the adapter. A tapped row sends its adapter position to
 * GenealogiePropheteActivity as the prophete_index extra.
 */
package com.lansalio.bilalmuezzinapp.components.genealogie;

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

public class GenealogieActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GenealogieAdapter genealogieAdapter;

    /**
     * Holds the rows built from messengerListe, one per Period and in the same order; this is the
     * same list object the adapter reads.
     */
    private List<GenealogieItem> genealogieList;
    private List<Period> messengerListe;
    private ApplicationSettings applicationSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that the views created for this activity take
        // the chosen colour.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_genealogie);

        // Faire que la couleur de la status bar soit la couleur de la tonalité sélectionnée
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, hence the version check. The flag
            // lets the window paint the bar background, and the stored colour gets a leading # so
            // that Color.parseColor reads it as hex.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // getSupportActionBar may return null, so the title is hidden and the up arrow is shown
        // only when a bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.genealogie_items);

        genealogieList = new ArrayList<>();

        // The adapter keeps this very list, not a copy, so items added later show up once the
        // adapter is notified.
        genealogieAdapter  = new GenealogieAdapter(genealogieList);

        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager myGridLayout = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(myGridLayout);
        recyclerView.setAdapter(genealogieAdapter);

        messengerListe = ApplicationUtils.getMessengerList(this);

        preapareGenealogieItems();
    }

    /**
     * This must run after the adapter is attached and messengerListe is loaded. An empty period
     * list leaves the screen with no rows.
     */
    private void preapareGenealogieItems() {
        for (Period genealogie : messengerListe) {
            // Each Period colour string goes through Color.parseColor, which throws
            // IllegalArgumentException on a value it cannot read, so one bad colour stops the
            // whole screen from building.
            GenealogieItem genealogieItem = new GenealogieItem(genealogie.getPeriodNumber(), genealogie.getPeriodTitle(), genealogie.getPeriodSummary(), Color.parseColor(genealogie.getColor()));
            genealogieList.add(genealogieItem);
        }
        // The list was changed in place, so the adapter is told to rebind every row.
        genealogieAdapter.notifyDataSetChanged();
    }

    public class GenealogieAdapter extends RecyclerView.Adapter<GenealogieAdapter.GenealogieViewHolder> {

        private List<GenealogieItem> genealogieItems;
        private RecyclerView recyclerView;

        public GenealogieAdapter(List<GenealogieItem> genealogieRowItems) {
            this.genealogieItems = genealogieRowItems;
        }

        @Override
        public GenealogieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_genealogie, parent, false);

            // Keeps the parent RecyclerView so the click handler can look up a row's position. A
            // holder is always created before it is bound, so this field is set before any click
            // can happen.
            recyclerView = (RecyclerView) parent;

            return new GenealogieViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GenealogieViewHolder holder, int position) {
            final GenealogieItem genealogieItem = genealogieItems.get(position);

            holder.pillarTitle.setText(genealogieItem.getTitle());
            holder.genealogieDescription.setText(genealogieItem.getDescription());
            // setText needs text, so the period number object is turned into a string first.
            holder.periodNumber.setText(genealogieItem.getPeriodNumber().toString());
            holder.separator.setBackgroundColor(genealogieItem.getColor());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), GenealogiePropheteActivity.class);

                    // The position is read from the clicked view at click time instead of being
                    // captured at bind time, so it is still correct if rows have moved. It is
                    // RecyclerView.NO_POSITION (-1) when the view is no longer attached.
                    int itemPosition = recyclerView.getChildAdapterPosition(view);

                    intent.putExtra("prophete_index", itemPosition);
                    view.getContext().startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            return genealogieItems.size();
        }

        public class GenealogieViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView pillarTitle;
            private GothamTextView periodNumber;
            private Button showMore;
            private JustifyGothamTextView genealogieDescription;
            private ImageView separator;

            public GenealogieViewHolder(View view) {
                super(view);

                pillarTitle = (GothamTextView) view.findViewById(R.id.pillar_title);
                showMore = (Button) view.findViewById(R.id.show_more);
                genealogieDescription = (JustifyGothamTextView) view.findViewById(R.id.genealogie_description);
                separator = (ImageView) view.findViewById(R.id.separator_vertical);
                periodNumber = (GothamTextView) view.findViewById(R.id.period_number);
            }
        }
    }
}
