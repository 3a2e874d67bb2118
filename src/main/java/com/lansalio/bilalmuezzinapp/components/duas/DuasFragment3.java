/*
 * Shows the dua items DataModel returns for the favorites tab as a numbered, theme-tinted list and
 * opens FavoritesActivity for the tapped row. onCreateView sets up the RecyclerView, its layout
 * manager, the divider decoration and an EmptyViewController, but attaches no adapter. onResume
 * builds a new FavoritesAdapter each time, which re-reads the favorites and reports whether they
 * are empty to the controller. That constructor uses the controller, so onCreateView must run
 * first, as the fragment lifecycle ensures. A tap passes only the row's position.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.controllers.EmptyViewController;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.data.DuasModel;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.List;

public final class DuasFragment3 extends DuasFragment {

    private ViewGroup mMainLayout;
    private RecyclerView mRecyclerView;
    private EmptyViewController mEmptyViewController;

    public DuasFragment3() {
        super(UiDataModel.Tab.DUAS3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.duas3_fragment, container, false);
        Context context = container.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        mMainLayout = (ViewGroup) view.findViewById(R.id.main);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.favorites_recycler_view);
        TextView emptyView = (TextView) view.findViewById(R.id.favorites_empty_view);
        // Wraps the main layout, the list and the empty-text view; each new adapter later tells it
        // whether there are any favorites.
        mEmptyViewController = new EmptyViewController(mMainLayout, mRecyclerView, emptyView);
        mRecyclerView.setHasFixedSize(true);

        SimpleDividerItemDecoration simpleDividerItemDecoration = new SimpleDividerItemDecoration(context);
        mRecyclerView.addItemDecoration(simpleDividerItemDecoration);
        // No adapter is set here, so the list stays unbound until onResume supplies one.
        mRecyclerView.setLayoutManager(layoutManager);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuild the adapter so the favorites list reflects changes made elsewhere
        FavoritesAdapter favoritesAdapter = new FavoritesAdapter();
        mRecyclerView.setAdapter(favoritesAdapter);

    }

    public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.NameViewHolder> {
        /**
         * This initializer runs before the constructor body, so the list is already loaded when
         * the emptiness check below reads it.
         */
        private List<DuasModel.DuaItem> favorites = DataModel.getDataModel().getDuaItemsForFavoritesTab();

        FavoritesAdapter() {
            // Runs on every adapter rebuild, so a list that has become empty is reported to the
            // controller on the next resume.
            if (favorites.isEmpty()) {
                mEmptyViewController.setEmpty(true);
            } else {
                mEmptyViewController.setEmpty(false);
            }
        }

        @Override
        public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_doa_category, parent, false);

            return new NameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NameViewHolder holder, int position) {
            DuasModel.DuaItem item = favorites.get(position);
            // Rows are labelled by subcategory, so two favorites from the same subcategory show
            // the same text and differ only by their number.
            holder.doaChapeterName.setText(item.subcategoryName);
            // Same numbering as the chapters list: position 4 shows "5.".
            holder.doaCategoryNumber.setText(String.valueOf(position + 1 + "."));

            // The '#' is prepended because the theme color is stored as bare hex; a malformed
            // value makes parseColor throw.
            holder.iconChevron.setColorFilter(Color.parseColor("#" + ApplicationSettings.getInstance(getContext()).getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
            holder.doaCategoryNumber.setTextColor(Color.parseColor("#" + ApplicationSettings.getInstance(getContext()).getSelectedThemeColor()));
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), FavoritesActivity.class);
                // The position is looked up at click time rather than taken from the bind, so it
                // is the holder's current adapter position; tapping the third row sends 2, an
                // index into the favorites order, not an id.
                intent.putExtra("com.lansalio.extras.selected_dua_id", mRecyclerView.getChildAdapterPosition(holder.itemView));
                view.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return favorites.size();
        }

        class NameViewHolder extends RecyclerView.ViewHolder {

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
     * Paints the line_divider drawable beneath each attached row, between the list's horizontal
     * padding.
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

                // For a child ending at 300 with bottomMargin 0 and a 1px drawable, the line
                // covers 300 to 301; onDrawOver draws it after the rows, so it sits on top of
                // them.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
