/*
 * Builds the table of contents for the selected Quran PDF and shows it in a RecyclerView. The list
 * has thirty juz header rows, and each is followed by the suras whose first page falls before the
 * next juz starts. Page numbers come from the PDF detail stored in ApplicationSettings, and sura
 * names and aya counts come from QuranUtils. On resume, one top row of type 2 is added or
 * refreshed to point at the bookmarked page, or else at the last read page. Tapping any row stores
 * that row's start page as the page indicator and then starts QuranPdfActivity.
 */
package com.lansalio.bilalmuezzinapp.components.quran.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.QuranFragment;
import com.lansalio.bilalmuezzinapp.models.quran.QuranOrJuzItem;
import com.lansalio.bilalmuezzinapp.models.quran.QuranPdfDetail;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.util.ArrayList;
import java.util.List;

public class QuranPdfFragment extends QuranFragment {


    /**
     * Page layout of the PDF chosen in settings. Its sura and juz start arrays hold page numbers
     * as strings, with index 0 for sura 1 and juz 1.
     */
    QuranPdfDetail quranPdfDetail;
    ApplicationSettings applicationSettings;
    QuranOrJuzItem quranOrJuzItem;
    /**
     * The adapter shares this list by reference, so any insertion into it must be followed by a
     * notify call on the adapter. Item types are 0 for a juz header, 1 for a sura and 2 for the
     * top bookmark or last-read row.
     */
    List<QuranOrJuzItem> quranOrJuzItems = new ArrayList<>();
     private RecyclerView.Adapter mAdapter;
    private QuranAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String[] suraPageStart;
    private String[] juzPageStart;
    /**
     * Taken from the container in onCreateView and later used by the adapter for resource lookups.
     */
    private Context context;

    private int QURAN_ID;


    public QuranPdfFragment() {
        super(UiDataModel.QuranTab.QURAN3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.sura_list);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        applicationSettings = ApplicationSettings.getInstance(context);
        QURAN_ID = applicationSettings.getSelectedQuranPdf();
        quranPdfDetail = applicationSettings.retrieveQuranPdfDetail(QURAN_ID);
        suraPageStart = quranPdfDetail.getSuraPageStart();
        juzPageStart = quranPdfDetail.getJuzPageStart();
        List<Sura> suras = QuranUtils.getInstance(context).getAllSuras();

        int quranNumberOfPages = Integer.parseInt(quranPdfDetail.getPageNumber());
        // The sura counter runs across all juz iterations, so each sura is added once, under the
        // first juz whose successor starts after it.
        int i = 1;
        int hizbNumber = 1;
        // The list is a field, so it is emptied before rebuilding to avoid duplicate rows when the
        // view is recreated. This also drops the top row, which onResume adds back.
        quranOrJuzItems.clear();
        for (int juzHead = 1; juzHead <= 30; juzHead++) {
            String juzName = "Juz " + String.valueOf(juzHead);
            int juzPageStart = Integer.parseInt(this.juzPageStart[juzHead - 1]);
            // Both increments run left to right, giving "Hizb 1 et 2" for juz 1, "Hizb 3 et 4" for
            // juz 2, up to "Hizb 59 et 60" for juz 30.
            String juzHizb = "Hizb " + String.valueOf(hizbNumber++) + " et " + String.valueOf(hizbNumber++);

            quranOrJuzItem = new QuranOrJuzItem(0, juzName,
                    "", juzPageStart, juzHizb, 0);
            quranOrJuzItems.add(quranOrJuzItem);

            // The last juz ends after the last page of the PDF
            int juzPageStopPointer = 0;
            // Any other juz stops at the next juz's start page, which is read from index juzHead
            // because the array is zero based.
            if (juzHead == 30)
                juzPageStopPointer = quranNumberOfPages + 1;
            else
                juzPageStopPointer = Integer.parseInt(this.juzPageStart[juzHead]);

            // A sura joins this juz only if it starts strictly before the stop page, so a sura
            // opening on the same page as the next juz is listed under that next juz. For example,
            // if juz 2 starts on page 22 and sura 2 on page 2, sura 2 goes under juz 1.
            while (i <= 114 && (Integer.parseInt(this.suraPageStart[i - 1]) < juzPageStopPointer)) {
                // With no sura data, no sura rows are added and only the thirty juz headers
                // remain.
                if (suras == null || suras.size() <= 0)
                    break;

                Sura suraQuran = suras.get(i - 1);
                // i is incremented here, so the lines below use i - 2 to refer to the same sura as
                // suraQuran.
                String title = String.valueOf(i++);
                String detail = suras.get(i - 2).getNameTransliteration();
                int pageStart = Integer.parseInt(this.suraPageStart[i - 2]);
                int ayaCount = suraQuran.getAyaCount();

                quranOrJuzItem = new QuranOrJuzItem(1, title,
                        detail, pageStart, "", ayaCount);
                quranOrJuzItems.add(quranOrJuzItem);


            }

        }

        adapter = new QuranAdapter(quranOrJuzItems, suras);


        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;


    }


    @Override
    public void onResume() {
        super.onResume();

        // The bookmark page takes priority over the last read page. A value of zero or less means
        // none is saved.
        int getBookMarkPageIndice = applicationSettings.getBookMarkPageIndice();
        int getLastReadPageIndice = applicationSettings.getLastReadPageIndice();
        // The thirty juz headers are always present, so index 0 exists.
        QuranOrJuzItem firstItem = quranOrJuzItems.get(0);

        // A top row from an earlier resume is updated in place. If neither page is positive, it
        // keeps its previous label and page.
        if (firstItem.getItemType() == 2) {
            if (getBookMarkPageIndice > 0) {
                firstItem.setItemNumber("Derni\u00e8re sauvegarde");
                firstItem.setItemPageStart(getBookMarkPageIndice);
                adapter.notifyItemChanged(0);
            } else if (getLastReadPageIndice > 0) {
                firstItem.setItemNumber("Derni\u00e8re lecture");
                firstItem.setItemPageStart(getLastReadPageIndice);
                adapter.notifyItemChanged(0);
            }

            recyclerView.scrollToPosition(0);
            return;
        }


        // With no top row yet, one is built with the last-read label. It is inserted only when a
        // positive bookmark or last read page exists.
        quranOrJuzItem = new QuranOrJuzItem(2,
                "Derni\u00e8re lecture",
                "", 1, "", 0);

        if (getBookMarkPageIndice > 0) {
            quranOrJuzItem.setItemNumber("Derni\u00e8re sauvegarde");
            quranOrJuzItem.setItemPageStart(getBookMarkPageIndice);
            quranOrJuzItems.add(0, quranOrJuzItem);
            adapter.notifyItemInserted(0);
            adapter.notifyItemChanged(0);

        } else if (getLastReadPageIndice > 0) {
            quranOrJuzItem.setItemPageStart(getLastReadPageIndice);
            quranOrJuzItems.add(0, quranOrJuzItem);
            adapter.notifyItemInserted(0);
        }

        recyclerView.scrollToPosition(0);


    }

    @SuppressWarnings("deprecation")
    public static void setDrawableCompat(View view, Drawable drawable) {
        // setBackground exists from API 16, and older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    public class QuranAdapter extends RecyclerView.Adapter<QuranAdapter.QuranViewHolder> {
        private List<QuranOrJuzItem> quranOrJuzItems;
        private List<Sura> suras;

        public QuranAdapter(List<QuranOrJuzItem> quranOrJuzItems, List<Sura> suras) {
            this.quranOrJuzItems = quranOrJuzItems;
            this.suras = suras;

        }

        @Override
        public int getItemCount() {
            return quranOrJuzItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return quranOrJuzItems.get(position).getItemType();
        }

        @Override
        public QuranViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View itemView;

            // Only type 2 gets the bookmark layout, while juz headers and sura rows share one
            // layout and are restyled on every bind.
            if (viewType != 2)
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_quran_juz_list, parent, false);
            else
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_quran_bookmark_list, parent, false);


            return new QuranViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final QuranViewHolder holder, int position) {
            final QuranOrJuzItem quranOrJuzItem = quranOrJuzItems.get(position);

            // Converts dp to pixels with rounding: at density 2.0, 8 dp gives 16 px and 24 dp
            // gives 48 px.
            final float scale = getResources().getDisplayMetrics().density;
            int padding8dpPixels = (int) (8 * scale + 0.5f);
            int padding24dpPixels = (int) (24 * scale + 0.5f);

            // Juz and sura rows recycle the same views, so each branch sets the padding, text size
            // and visibility it depends on instead of trusting earlier state.
            if (quranOrJuzItem.getItemType() == 0) {
                holder.listItem.setPadding(padding24dpPixels, padding8dpPixels, padding8dpPixels, padding8dpPixels);
                holder.suraNumberTextView.setTextSize(18);
                holder.suraNumberTextView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.suraNumberTextView.setTextColor(Color.argb(255, 0, 66, 107));
                holder.suraNumberTextView.setText(String.valueOf(quranOrJuzItem.getItemNumber()));

                holder.suraNameTransletarationTextView.setText("");
                // INVISIBLE keeps the space of the sura views while hiding them on juz headers.
                holder.suraNameTransletarationTextView.setVisibility(View.INVISIBLE);
                holder.suraNameArabicImageView.setVisibility(View.INVISIBLE);
                holder.suraNameTranslationTextView.setVisibility(View.INVISIBLE);
                if (holder.hizbTextView.getVisibility() != View.VISIBLE) {
                    holder.hizbTextView.setVisibility(View.VISIBLE);
                }
                holder.hizbTextView.setText(quranOrJuzItem.getHizbNumber());


            } else if (quranOrJuzItem.getItemType() == 1) {
                holder.listItem.setPadding(padding24dpPixels, padding24dpPixels, padding24dpPixels, padding24dpPixels);
                ColorDrawable myColor = new ColorDrawable(Color.argb(255, 255, 255, 255));
                setDrawableCompat(holder.listItem, myColor);
                holder.suraNumberTextView.setTextSize(12);
                holder.suraNameTransletarationTextView.setVisibility(View.VISIBLE);
                holder.suraNameArabicImageView.setVisibility(View.VISIBLE);
                holder.suraNameTranslationTextView.setVisibility(View.VISIBLE);
                holder.suraNumberTextView.setText(String.valueOf(quranOrJuzItem.getItemNumber()));
                holder.suraNameTransletarationTextView.setText(quranOrJuzItem.getItemTile());
                // The Arabic title drawable is found by the name sura_ plus the sura number, and
                // getIdentifier returns 0 when none exists.
                int id = context.getResources().getIdentifier("sura_" + quranOrJuzItem.getItemNumber(), "drawable", context.getPackageName());
                holder.suraNameArabicImageView.setImageResource(id);
                // Multiplying by black zeroes the colour channels and adding the blue then paints
                // every pixel that colour, with alpha kept.
                holder.suraNameArabicImageView.setColorFilter(new LightingColorFilter(0xFF000000, Color.argb(255, 0, 66, 107)));
                if (holder.hizbTextView.getVisibility() != View.GONE) {
                    holder.hizbTextView.setVisibility(View.GONE);
                }
                // The translation array is zero based, so sura "2" reads index 1.
                holder.suraNameTranslationTextView.setText(context.getResources().getStringArray(R.array.sura_names_translation)[Integer.valueOf(quranOrJuzItem.getItemNumber()) - 1] + " " + context.getResources().getString(R.string.sura_ayas_number, quranOrJuzItem.getAyaCount()));


            } else {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not converted from dp like the padding.
                int qw = 20;
                layoutParams.setMargins(qw, qw, qw, qw);
                holder.bookMarkListItem.setLayoutParams(layoutParams);
                holder.bookMarkListItem.setPadding(padding24dpPixels, padding24dpPixels, padding24dpPixels, padding24dpPixels);
                ColorDrawable myColor = new ColorDrawable(Color.argb(255, 255, 255, 255));
                setDrawableCompat(holder.bookMarkListItem, myColor);
                holder.bookmarkTextView.setTextSize(18);
                holder.bookmarkTextView.setGravity(Gravity.CENTER);
                holder.bookmarkTextView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.bookmarkTextView.setText(quranOrJuzItem.getItemNumber());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent quranPdfActivity = new Intent(getActivity(), QuranPdfActivity.class);
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after the top row is inserted and shifts the others.
                    // NO_POSITION means the view is no longer bound, and the click is ignored.
                    int itemPosition = recyclerView.getChildAdapterPosition(v);
                    if (itemPosition == RecyclerView.NO_POSITION)
                        return;
                    QuranOrJuzItem quranOrJuzItem = quranOrJuzItems.get(itemPosition);
                    // Open the reader at the item's start page
                    applicationSettings.setPageIndicator(quranOrJuzItem.getItemPageStart());
                    startActivity(quranPdfActivity);
                }
            });
        }


        public class QuranViewHolder extends RecyclerView.ViewHolder {

            public View bookMarkListItem, listItem;
            public TextView bookmarkTextView, suraNumberTextView, suraNameTransletarationTextView, suraNameTranslationTextView, hizbTextView;
            public ImageView suraNameArabicImageView;

            public QuranViewHolder(View v) {
                super(v);
                // Views of both layouts are looked up, and in a given row only those present in
                // its layout are non-null.
                bookMarkListItem = (View) v.findViewById(R.id.bookMarkListItem);
                bookmarkTextView = (TextView) v.findViewById(R.id.bookMarkTextView);
                listItem = (View) v.findViewById(R.id.listItem);
                suraNumberTextView = (TextView) v.findViewById(R.id.suraNumberTextView);
                suraNameArabicImageView = (ImageView) v.findViewById(R.id.suraNameArabicImageView);
                // The field names are crossed with the ids: this field holds
                // suraNameTranslationTextView and shows the transliteration, and the next shows
                // the translation with the aya count.
                suraNameTransletarationTextView = (TextView) v.findViewById(R.id.suraNameTranslationTextView);
                suraNameTranslationTextView = (TextView) v.findViewById(R.id.suraDetailTextView);
                hizbTextView = (TextView) v.findViewById(R.id.hizbTextView);
            }
        }
    }

    /**
     * Draws the line_divider drawable under each visible row across the list's padded width, after
     * the rows themselves are drawn.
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

                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. No item offset is reserved for it.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }


}
