/*
 * Lists the five pillars as cards in a single-column grid and opens the matching detail screen
 * when a card is tapped. onCreate applies the theme and toolbar, attaches an adapter built on an
 * empty list, then preaparePillars fills that same list in place and notifies the adapter, so the
 * activity and adapter share one list. The order in which pillars are added is the position sent
 * as "pillar_index": 0 attestation, 1 prayer, 2 zakat, 3 ramadan, 4 hajj, matching the branches in
 * PillarDetailActivity. Each bind colors the title, the "show more" text and the separator with
 * the current theme color.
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
import com.lansalio.bilalmuezzinapp.models.pillars.Pillar;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PillarsActivity extends BaseActivity {

    // App settings
    private ApplicationSettings applicationSettings;

    /**
     * Backing list shared by reference with pillarsAdapter; it is empty when the adapter is
     * attached and filled afterwards.
     */
    private List<Pillar> pillarsList;

    private PillarsAdapter pillarsAdapter;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get app settings
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set app theme
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The theme is set before super.onCreate so it applies to the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pillars);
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

        recyclerView = (RecyclerView) findViewById(R.id.pillars);

        pillarsList = new ArrayList<>();
        // The adapter keeps this same list object, so items added later in preaparePillars appear
        // without a new adapter.
        pillarsAdapter = new PillarsAdapter(pillarsList);

        // A span count of 1 lays out one card per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(PillarsActivity.this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(pillarsAdapter);
        // Prepare data (pillars)
        preaparePillars();
    }

    /**
     * Prepare pillars list
     * **/
    private void preaparePillars() {
        // Drawables are listed in the same order as the pillars below, so pillarImages[i] is the
        // background of the card at position i.
        int[] pillarImages = new int[]{
                R.drawable.pillar_1_bg,
                R.drawable.pillar_2_bg,
                R.drawable.pillar_3_bg,
                R.drawable.pillar_4_bg,
                R.drawable.pillar_5_bg};

        // La double attestation
        Pillar pillar = new Pillar(getString(R.string.pillar_double_attestation_title).toUpperCase(), getString(R.string.pillar_double_attestation_sub_title), getString(R.string.pillar_double_attestation_description), pillarImages[0]);
        // Order of insertion is the adapter position, which is sent as the detail index;
        // reordering these blocks changes which detail layout each card opens.
        pillarsList.add(pillar);

        // La prière
        pillar = new Pillar(getString(R.string.pillar_prayer_title).toUpperCase(), getString(R.string.pillar_prayer_sub_title), getString(R.string.pillar_prayer_description), pillarImages[1]);
        pillarsList.add(pillar);

        // La zakat
        pillar = new Pillar(getString(R.string.pillar_zakat_title).toUpperCase(), getString(R.string.pillar_zakat_sub_title), getString(R.string.pillar_zakat_description), pillarImages[2]);
        pillarsList.add(pillar);

        // Le ramadan
        pillar = new Pillar(getString(R.string.pillar_ramadan_title).toUpperCase(), getString(R.string.pillar_ramadan_sub_title), getString(R.string.pillar_ramadan_description), pillarImages[3]);
        pillarsList.add(pillar);

        // Le pèlerinage
        pillar = new Pillar(getString(R.string.pillar_hajj_title).toUpperCase(), getString(R.string.pillar_hajj_sub_title), getString(R.string.pillar_hajj_description), pillarImages[4]);
        pillarsList.add(pillar);

        // The five items were added after setAdapter, so the attached adapter is told its data
        // went from 0 to 5 items.
        pillarsAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the shared pillar list to card views and launches PillarDetailActivity with the tapped
     * card's position.
     */
    public class PillarsAdapter extends RecyclerView.Adapter<PillarsAdapter.PillarViewHolder> {

        private List<Pillar> pillars;

        /**
         * Captured in onCreateViewHolder and read by the click listener to turn a tapped card view
         * back into its adapter position.
         */
        private RecyclerView recyclerView;

        public PillarsAdapter(List<Pillar> pillars) {
            this.pillars = pillars;
        }

        @Override
        public PillarsAdapter.PillarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_pillar, viewGroup, false);
            // The parent passed to onCreateViewHolder is the RecyclerView itself, so the cast
            // holds here.
            recyclerView = (RecyclerView) viewGroup;
            return new PillarViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PillarsAdapter.PillarViewHolder holder, int position) {
            Pillar pillar = pillars.get(position);

            holder.pillarTitle.setText(pillar.getPillarTitle());
            holder.pillarSubTitle.setText(pillar.getPillarSubTitle());
            holder.pillarDescription.setText(pillar.getPillarDescription());
            // If decoding the drawable runs out of memory, the error is swallowed and the bind
            // goes on with text and colors; a recycled holder then keeps whatever image it showed
            // before.
            try {
                holder.pillarImageView.setImageResource(pillar.getPillarImage());
            } catch (OutOfMemoryError ex) {
                // Do nothing
            }
            // The stored theme color is prefixed with "#" before parsing, so it is read as a hex
            // color string without the sign.
            holder.pillarTitle.setTextColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
            holder.showMore.setTextColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
            holder.separator.setBackgroundColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));

            // A new listener is set on each bind; it looks up the position at click time instead
            // of capturing it, so it stays right after the holder is recycled.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                /**
                 * When item is clicked
                 * @param view
                 */
                @Override
                public void onClick(View view) {
                    Intent pillarDetailIntent = new Intent(view.getContext(), PillarDetailActivity.class);
                    // Example: tapping the second card gives position 1, which
                    // PillarDetailActivity maps to the prayer layout.
                    pillarDetailIntent.putExtra("pillar_index", recyclerView.getChildAdapterPosition(view));
                    view.getContext().startActivity(pillarDetailIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Five once preaparePillars has run, zero before that.
            return pillars.size();
        }

        public class PillarViewHolder extends RecyclerView.ViewHolder {

            private GothamTextView pillarTitle;

            private GothamTextView pillarSubTitle;

            private JustifyGothamTextView pillarDescription;

            private RoundedImageView pillarImageView;

            private RoundedImageView overflow;

            private GothamTextView showMore;

            private View separator;

            /**
             * Views are looked up once per inflated card and reused on every later bind of this
             * holder.
             */
            public PillarViewHolder(View itemView) {
                super(itemView);
                pillarTitle = (GothamTextView) itemView.findViewById(R.id.pillar_title);
                pillarSubTitle = (GothamTextView) itemView.findViewById(R.id.pillar_subtitle);
                pillarDescription = (JustifyGothamTextView) itemView.findViewById(R.id.pillar_description);
                pillarImageView = (RoundedImageView) itemView.findViewById(R.id.pillar_image);
                showMore = (GothamTextView) itemView.findViewById(R.id.show_more);
                separator = itemView.findViewById(R.id.separator);
            }
        }

    }

}
