/*
 * Lists numbered episodes in a single-column RecyclerView and opens an episode screen only once
 * that episode's release day has passed. onCreate builds the adapter around an empty list, then
 * loads Episode records from ApplicationUtils and copies them into MohamedItem rows, so the
 * activity and the adapter share one list. Each row's click handler works out a release date as a
 * fixed start date plus the row position. It then either starts MohamedEpisodeActivity with the
 * episode index and number, or shows a toast giving that date.
 */
package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MohamedActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Holds the source records as loaded; mohamedList below holds the display rows derived from
     * them.
     */
    private List<Episode> mohamedListe;
    private List<MohamedItem> mohamedList;
    private MohamedAdapter mohamedAdapter;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is applied before super.onCreate so the layout inflated below uses it.
        setTheme(this.applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mohamed);

        // The status bar colour can only be set from API 21. The stored theme colour is kept
        // without its leading '#', which is added here before parsing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#"+this.applicationSettings.getSelectedThemeColor()));
        }



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Extras are optional here; when they are present, a boolean extra sets the inherited
        // redirectToHome flag.
        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            redirectToHome = extra.getBoolean("onesignal");
        }
        recyclerView = findViewById(R.id.mohamed_items);
        mohamedList = new ArrayList<>();
        // The cast holds because mohamedList was just created as an ArrayList. The adapter keeps
        // this same list, so rows added later show up after a notify call.
        mohamedAdapter = new MohamedAdapter((ArrayList<MohamedItem>) mohamedList);

        // A GridLayoutManager with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mohamedAdapter);

        // Rows are filled in only after the adapter is attached; preapareMohamedItems then
        // notifies it.
        mohamedListe = ApplicationUtils.getMohamedList(this);
        preapareMohamedItems();

    }


    /**
     * Maps each Episode to a MohamedItem in order. Its colour string goes through
     * Color.parseColor, which throws IllegalArgumentException for a value it cannot parse. A
     * single notifyDataSetChanged at the end redraws all rows.
     */
    private void preapareMohamedItems() {
        for (Episode episode : mohamedListe) {

            MohamedItem mohamedItem = new MohamedItem(episode.getEpisodeNumber(), episode.getEpisodeTitle(), episode.getEpisodeSummary(),Color.parseColor(episode.getColor()));
            mohamedList.add(mohamedItem);

        }
        mohamedAdapter.notifyDataSetChanged();
    }


    public class MohamedAdapter extends RecyclerView.Adapter<MohamedAdapter.MohamedViewHolder> {

        private List<MohamedItem> mohamedItems;
        /**
         * Taken from the parent in onCreateViewHolder so that click handlers can ask for a view's
         * current adapter position.
         */
        private RecyclerView recyclerView;
        public MohamedAdapter(List<MohamedItem> mohamedItems) {
            this.mohamedItems = mohamedItems;
        }
        @NonNull
        @Override
        public MohamedViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_mohamed2, parent, false);
            recyclerView = (RecyclerView) parent;
            return new MohamedViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MohamedAdapter.MohamedViewHolder holder, final int position) {
            final MohamedItem mohamedItem = mohamedItems.get(position);
            holder.pillarTitle.setText(mohamedItem.getTitle());
            // The episode number is an object, so toString turns it into text; passing an int to
            // setText would be read as a string resource id.
            holder.episodeNumber.setText(mohamedItem.getEpisodeNumber().toString());
            holder.episodeDescription.setText(mohamedItem.getDescription());
            holder.separator.setBackgroundColor(mohamedItem.getColor());


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verification date
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    // For the release check, start from a fixed start date and add one day per row
                    // position, so row 0 unlocks on the start date and row 3 unlocks three days
                    // later.
                    Calendar c = Calendar.getInstance();

                    try {
                        c.setTime(sdf.parse("06-05-2019"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    c.add(Calendar.DATE, position);  // number of days to add
                    String dateLancement = sdf.format(c.getTime());  // release date of this episode

                    // The parsed date is at midnight and compareTo compares full timestamps, so an
                    // episode opens once the current time is past midnight of its release day.
                    if (c.compareTo(Calendar.getInstance())<0) {
                        Intent intent = new Intent(v.getContext(), MohamedEpisodeActivity.class);
                        // The intent carries the view's current adapter position, not the bound
                        // position captured by this closure.
                        int itemPosition = recyclerView.getChildAdapterPosition(v);
                        intent.putExtra("episode_index", itemPosition);
                        intent.putExtra("episode_number", mohamedItem.getEpisodeNumber());
                        v.getContext().startActivity(intent);
                    }
                    else {
                            // Before release, only a short toast is shown, giving the date in
                            // dd-MM-yyyy form.
                            Toast.makeText(MohamedActivity.this, "Cet épisode sera disponible le "+dateLancement, Toast.LENGTH_SHORT).show();
                    }
                }

            });

        }

        @Override
        public int getItemCount() {
            return mohamedItems.size();
        }

        /**
         * Caches one row's child views once per inflated row so that binding does not repeat
         * findViewById.
         */
        public class MohamedViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView pillarTitle;
            private TextView episodeNumber;

            private Button showMore;

            private Button frise;
            private TextView episodeDescription;

            private ImageView separator;
            public MohamedViewHolder(View itemView) {
                super(itemView);
                pillarTitle = itemView.findViewById(R.id.pillar_title);
                episodeNumber = itemView.findViewById(R.id.episode_number);


                showMore = itemView.findViewById(R.id.show_more);
                frise = itemView.findViewById(R.id.freeze);

                episodeDescription = itemView.findViewById(R.id.episode_description);

                separator = itemView.findViewById(R.id.separator_vertical);

            }

        }
    }


}
