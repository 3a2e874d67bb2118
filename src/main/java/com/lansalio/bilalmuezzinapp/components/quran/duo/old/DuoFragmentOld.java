/*
 * Lists all suras in a RecyclerView. Each row shows the sura's number, transliterated name, an
 * Arabic name image found by the drawable name "sura_<id>", its translated title and its verse
 * count. Tapping a row starts QuranReadingListeningActivity with the row's adapter position as
 * "sura_index". The inner adapter and divider decoration read the fragment's context and
 * recyclerView fields, so they only work after onCreateView has set those fields.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import com.lansalio.bilalmuezzinapp.activities.QuranReadingListeningActivity;
import com.lansalio.bilalmuezzinapp.components.quran.QuranFragment;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.util.List;

public class DuoFragmentOld extends QuranFragment {

    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public DuoFragmentOld() {
        super(UiDataModel.QuranTab.QURAN1);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {


        // The container must be non-null, because the context taken from it is stored for the
        // adapter and decoration to use later.
        this.context = container.getContext();

        final View rootView = inflater.inflate(R.layout.fragment_quran, container, false);

        // Changes in the content do not change the RecyclerView's size
        this.recyclerView = rootView.findViewById(R.id.sura_list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.context));

        // Row order, and so each row's adapter position, follows the order returned by
        // getAllSuras().
        final List<Sura> suraList = QuranUtils.getInstance(this.context).getAllSuras();

        // Create a new adapter each time the view is created
        final QuranAdapter adapter = new QuranAdapter(suraList);
        this.recyclerView.setAdapter(adapter);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(mLayoutManager);

        return rootView;
    }


    public class QuranAdapter extends RecyclerView.Adapter<QuranAdapter.QuranViewHolder> {
        private List<Sura> suraList;

        public QuranAdapter(final List<Sura> suraList) {
            this.suraList = suraList;
        }

        public class QuranViewHolder extends RecyclerView.ViewHolder {
            public TextView suraNumberTextView;
            public TextView suraNameTranslationTextView;
            public TextView suraDetailTextView;
            public ImageView suraNameArabicImageView;

            public QuranViewHolder(final View view) {
                super(view);

                this.suraNumberTextView =
                        view.findViewById(R.id.nameNumberTextView);
                this.suraNameArabicImageView =
                        view.findViewById(R.id.nameArabicImageView);

                this.suraNameTranslationTextView =
                        view.findViewById(R.id.nameTranslationTextView);

                this.suraDetailTextView =
                        view.findViewById(R.id.nameDetailTextView);
            }
        }

        @Override
        public QuranViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_sura_old, parent, false);

            return new QuranViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final QuranViewHolder viewHolder, final int position) {
            final Sura sura = this.suraList.get(position);
            viewHolder.suraNumberTextView.setText(String.valueOf(sura.getSuraId()));

            viewHolder.suraNameTranslationTextView.setText(sura.getNameTransliteration());

            // The image is looked up by name at bind time, so sura 2 needs a drawable named
            // "sura_2" in the app package.
            viewHolder.suraNameArabicImageView.setImageResource(
                    context.getResources().
                            getIdentifier("sura_" + String.valueOf(sura.getSuraId()), "drawable",
                                    context.getPackageName()));

            // Titles are indexed by sura ID minus one, so sura 1 reads entry 0; the array needs an
            // entry for every sura ID in the list.
            viewHolder.suraDetailTextView.setText(
                    context.getResources().
                            getStringArray(R.array.translated_sura_titles)[(sura.getSuraId() - 1)] +
                    " " +
                            context.getResources().getString(
                                    R.string.sura_ayas_number,
                                    sura.getAyaCount()));


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ayaIntent =
                            new Intent(context,
                                       QuranReadingListeningActivity.class);
                    // The position is read from the clicked view at click time instead of being
                    // captured at bind, so it stays correct after the holder is rebound to another
                    // row.
                    ayaIntent.putExtra(
                            "sura_index",
                            recyclerView.getChildAdapterPosition(v));
                    v.getContext().startActivity(ayaIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.suraList.size();
        }
    }

    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(final Context context) {
            // The drawable is loaded once and reused for every divider, with its bounds reset
            // before each draw.
            this.mDivider = context.getResources().getDrawable(R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a child bottom of 200, a bottom margin of 8 and a drawable height
                // of 2 draw the divider from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                this.mDivider.setBounds(left, top, right, bottom);
                this.mDivider.draw(c);
            }
        }
    }

}
