/*
 * Shows a one-column list of five prayer entries and opens SalatStepsActivity for the entry that
 * is tapped. onCreate applies the chosen theme and status bar colour, then attaches a RecyclerView
 * to the inner adapter while the list is still empty. prepareRecyclerViewItems then fills that
 * same list and notifies the adapter. Each row is bound from a CommonItem (uppercase title,
 * subtitle, description, image). A tap sends the row's 1-based position as the
 * "salat_steps_choice_index" extra.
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

public class SalatStepsChoiceActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    private RecyclerView recyclerView;
    /**
     * The activity and the adapter share this list by reference, so entries added later in
     * prepareRecyclerViewItems reach the adapter without being copied.
     */
    private List<CommonItem> items;

    private SalatStepsChoiceAdapter salatStepsChoiceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_salat);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar. The
        // stored theme colour holds hex digits without a '#', which is added here before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        // The toolbar becomes the action bar. Its title is hidden and only the up arrow is shown.
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Constructing RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.salat_items);
        items = new ArrayList<>();
        salatStepsChoiceAdapter = new SalatStepsChoiceAdapter(items);
        // A span count of 1 makes the grid a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(salatStepsChoiceAdapter);
        // The adapter is attached before the list is filled, so rows appear only because of the
        // notifyDataSetChanged call at the end of this method.
        prepareRecyclerViewItems();
    }

    private void prepareRecyclerViewItems() {
        // The images follow the item order: imageIds[0] goes with item 1, and so on up to
        // imageIds[4] with item 5.
        int[] imageIds = new int[] {
                R.drawable.mecca_sobh,
                R.drawable.mecca_dohr,
                R.drawable.mecca_asr,
                R.drawable.mecca_marghreb,
                R.drawable.mecca_icha
        };
        // toUpperCase() with no argument uses the device's default locale, so how titles are
        // uppercased depends on the language setting.
        CommonItem commonItem = new CommonItem(getString(R.string.salat_steps_choice_item1_title).toUpperCase(),
                getString(R.string.salat_steps_choice_item1_sub_title),
                getString(R.string.salat_steps_choice_item1_description), imageIds[0]);
        items.add(commonItem);
        commonItem = new CommonItem(getString(R.string.salat_steps_choice_item2_title).toUpperCase(),
                getString(R.string.salat_steps_choice_item2_sub_title),
                getString(R.string.salat_steps_choice_item2_description), imageIds[1]);
        items.add(commonItem);
        commonItem = new CommonItem(getString(R.string.salat_steps_choice_item3_title).toUpperCase(),
                getString(R.string.salat_steps_choice_item3_sub_title),
                getString(R.string.salat_steps_choice_item3_description), imageIds[2]);
        items.add(commonItem);
        commonItem = new CommonItem(getString(R.string.salat_steps_choice_item4_title).toUpperCase(),
                getString(R.string.salat_steps_choice_item4_sub_title),
                getString(R.string.salat_steps_choice_item4_description), imageIds[3]);
        items.add(commonItem);
        commonItem = new CommonItem(getString(R.string.salat_steps_choice_item5_title).toUpperCase(),
                getString(R.string.salat_steps_choice_item5_sub_title),
                getString(R.string.salat_steps_choice_item5_description), imageIds[4]);
        items.add(commonItem);
        // The list changed after the adapter was attached, so the adapter must be told to rebind
        // every row.
        salatStepsChoiceAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each CommonItem to an item_recycler_view_islam row. It also keeps a reference to its
     * host RecyclerView so that click handlers can find the current row position.
     */
    public class SalatStepsChoiceAdapter extends RecyclerView.Adapter<SalatStepsChoiceAdapter.SalatViewHolder> {

        private List<CommonItem> items;
        /**
         * This is set in onCreateViewHolder, which always runs before any row can be bound or
         * tapped, so the click handler can rely on it.
         */
        private RecyclerView recyclerView;

        public SalatStepsChoiceAdapter(List<CommonItem> items) {
            this.items = items;
        }

        @Override
        public SalatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_islam, parent, false);
            recyclerView = (RecyclerView) parent;
            return new SalatViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SalatViewHolder holder, int position) {
            CommonItem item = items.get(position);
            holder.itemTitle.setText(item.getTitle());
            holder.itemSubTitle.setText(item.getSubTitle());
            holder.islamDescription.setText(item.getDescription());
            try {
                // The text fields are already set at this point, so if the image fails to load the
                // row still shows its text instead of crashing.
                holder.itemImageView.setImageResource(item.getImage());
            } catch (OutOfMemoryError e) {
                // Image left empty when it cannot be loaded
            }


            // A listener is attached on every bind and replaces the one from the view's earlier
            // use. The position is read when the tap happens, not taken from the bound position,
            // so it stays correct when views are recycled.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext(), SalatStepsActivity.class);
                    // Rows are 0-based but the extra is 1-based: tapping the first row sends 1 and
                    // tapping the fifth sends 5.
                    i.putExtra("salat_steps_choice_index", recyclerView.getChildAdapterPosition(view) + 1);
                    view.getContext().startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's child views once per inflated view. The casts require the layout ids to
         * hold exactly these custom view types.
         */
        public class SalatViewHolder extends RecyclerView.ViewHolder {

            private GothamTextView itemTitle;
            private GothamTextView itemSubTitle;
            private JustifyGothamTextView islamDescription;
            private RoundedImageView itemImageView;

            public SalatViewHolder(View itemView) {
                super(itemView);
                itemTitle = (GothamTextView) itemView.findViewById(R.id.pillar_title);
                itemSubTitle = (GothamTextView) itemView.findViewById(R.id.pillar_subtitle);
                itemImageView = (RoundedImageView) itemView.findViewById(R.id.pillar_image);
                islamDescription = (JustifyGothamTextView) itemView.findViewById(R.id.islam_description);
            }
        }
    }
}
