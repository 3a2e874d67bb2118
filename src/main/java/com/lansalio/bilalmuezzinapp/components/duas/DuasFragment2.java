/*
 * Shows the subcategories that DataModel returns for category 14 as a numbered, theme-tinted list,
 * and opens DuasViewer for the tapped one. onCreateView wires the RecyclerView with an inner
 * DoaChapetrsAdapter, a LinearLayoutManager and a SimpleDividerItemDecoration. The adapter reads
 * its list once, when onCreateView builds it, and keeps that snapshot until the view is created
 * again. Each tap passes the subcategory's id and name to DuasViewer, with a dua id of 0.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.data.DuasModel;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.List;

public final class DuasFragment2 extends DuasFragment {

    private RecyclerView recyclerView;
    private List<DuasModel.Subcategory> subcategories;


    public DuasFragment2() {
        super(UiDataModel.Tab.DUAS2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.duas2_fragment, container, false);
        Context context = container.getContext();
        // Built once per view creation; its field initializer fetches the subcategory list at this
        // point, and onResume does not replace it.
        DoaChapetrsAdapter doaChapetrsAdapter = new DoaChapetrsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) view.findViewById(R.id.duas2_recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);

        SimpleDividerItemDecoration simpleDividerItemDecoration = new SimpleDividerItemDecoration(context);
        recyclerView.addItemDecoration(simpleDividerItemDecoration);
        recyclerView.setAdapter(doaChapetrsAdapter);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class DoaChapetrsAdapter extends RecyclerView.Adapter<DoaChapetrsAdapter.NameViewHolder> {

        /**
         * getItemCount and onBindViewHolder both read this same list, so adapter positions map
         * directly to list order.
         */
        private List<DuasModel.Subcategory> subcategories = DataModel.getDataModel().getSubCategoriesForCategory(14);

        DoaChapetrsAdapter() {

        }

        @Override
        public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_doa_category, parent, false);

            return new NameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NameViewHolder holder, int position) {
            final DuasModel.Subcategory subcat = subcategories.get(position);
            holder.doaChapeterName.setText(String.valueOf(subcat.name));
            // position + 1 is added as ints before the "." is concatenated, so position 0 shows
            // "1." and position 2 shows "3.".
            holder.doaCategoryNumber.setText(String.valueOf(position + 1 + "."));

            // The stored theme color is expected without a leading '#', which is added here for
            // Color.parseColor; SRC_ATOP tints only the chevron's drawn pixels, and parseColor
            // throws IllegalArgumentException if the string is not a valid color.
            holder.iconChevron.setColorFilter(Color.parseColor("#" + ApplicationSettings.getInstance(getContext()).getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
            holder.doaCategoryNumber.setTextColor(Color.parseColor("#" + ApplicationSettings.getInstance(getContext()).getSelectedThemeColor()));
            // The lambda captures this bind's subcat, so a recycled holder gets a new listener
            // each time and never opens the previous row's subcategory.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), DuasViewer.class);
                intent.putExtra("com.lansalio.extras.selected_dua_id", 0);
                intent.putExtra("com.lansalio.extras.sub_category_id", subcat.id);
                intent.putExtra("com.lansalio.extras.sub_category_name", subcat.name);
                view.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return subcategories.size();
        }

        public class NameViewHolder extends RecyclerView.ViewHolder {

            public GothamTextView doaChapeterName;
            public GothamTextView doaCategoryNumber;
            public ImageView iconChevron;

            public NameViewHolder(View itemView) {
                super(itemView);
                doaChapeterName = (GothamTextView) itemView.findViewById(R.id.doaCategoryName);
                doaCategoryNumber = (GothamTextView) itemView.findViewById(R.id.doaCategoryNumber);
                iconChevron = (ImageView) itemView.findViewById(R.id.icon_chevron);
            }
        }
    }

    /**
     * Draws the line_divider drawable below every attached row, spanning the list's width inside
     * its left and right padding.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // A child with bottom 200 and bottomMargin 8, with a 2px drawable, gets a divider
                // from 208 to 210; getItemOffsets is not overridden, so no space is reserved and
                // onDrawOver paints the line over whatever lies there.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
