/*
 * Lets the user pick which Quran PDF to read from the PDF details saved in ApplicationSettings.
 * Each entry shows its language name and a flag, and a checkbox marks the current selection, which
 * is stored as the entry's list position. Choosing a different entry finds the sura holding the
 * last read page in the old PDF and opens the new PDF at the start of the same sura index. It also
 * resets the bookmark and restarts QuranPdfActivity, and any tap then closes this activity.
 */
package com.lansalio.bilalmuezzinapp.components.quran.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.QuranPdfDetail;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.List;

public class QuranPdfTranslationsActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private ApplicationSettings applicationSettings;
    private QuranUtils quranUtils;
    /**
     * The selection at creation time, used on click to detect a change and to find the old PDF's
     * page layout. It is not refreshed afterwards.
     */
    private int preSelectedQuranPdf;
    private List<QuranPdfDetail> quranPdfDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_pdf_translations);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        recyclerView = (RecyclerView) findViewById(R.id.quran_pdf_translations_list);
        recyclerView.setHasFixedSize(true);

        // Each visible row gets a line_divider strip drawn under it, spanning the list's padded
        // width.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        quranUtils = QuranUtils.getInstance(this);


        applicationSettings = ApplicationSettings.getInstance(this);
        preSelectedQuranPdf = applicationSettings.getSelectedQuranPdf();
        quranPdfDetails = applicationSettings.retrieveQuranPdfDetails();

        RecitatorAdapter adapter = new RecitatorAdapter(this);
        recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

    }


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

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    public class RecitatorAdapter extends RecyclerView.Adapter<RecitatorAdapter.RecitatorHolder> {
        Context context;

        public RecitatorAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getItemCount() {
            return quranPdfDetails.size();
        }

        public class RecitatorHolder extends RecyclerView.ViewHolder {
            public GothamTextView pdfName;
            public CheckBox pdfCheckBox;
            public ImageView languageFlag;

            public RecitatorHolder(View v) {
                super(v);
                pdfName = (GothamTextView) v.findViewById(R.id.recitatorName);
                pdfCheckBox = (CheckBox) v.findViewById(R.id.recitatorCheckBox);
                languageFlag = (ImageView) v.findViewById(R.id.languageFlag);
            }
        }

        @Override
        public RecitatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_recitator, parent, false);

            return new RecitatorHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final RecitatorHolder holder, int position) {
            QuranPdfDetail quranPdfDetail = quranPdfDetails.get(position);

            holder.pdfName.setText(String.valueOf(quranPdfDetail.getLanguageName()));
            // The current setting is read on each bind, so the checked row is the one whose
            // position equals the stored index.
            holder.pdfCheckBox.setChecked(applicationSettings.getSelectedQuranPdf() == position);


            // Flag drawables are named flag_ plus the detail's id, and the lookup yields 0 when
            // none exists.
            String flagName = "flag_" + quranPdfDetail.getId();
            int flagResId = getDrawable(context, flagName);
            holder.languageFlag.setImageResource(flagResId);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent quranPdfActivity = new Intent(v.getContext(), QuranPdfActivity.class);
                    // Tapping the entry that was already selected skips the switch and only closes
                    // the screen.
                    final int itemPosition = recyclerView.getChildAdapterPosition(v);
                    if (preSelectedQuranPdf != itemPosition) {
                        applicationSettings.setSelectedQuranPdf(itemPosition);
                        QuranPdfDetail preQuranPdfDetail = quranPdfDetails.get(preSelectedQuranPdf);
                        QuranPdfDetail currentQuranPdfDetail = quranPdfDetails.get(itemPosition);
                        String[] preSuraPageStart = preQuranPdfDetail.getSuraPageStart();
                        int lastReadPageIndice = applicationSettings.getLastReadPageIndice();
                        // This ends as the index of the last sura whose start page is at or before
                        // the last read page, or 0 if that page comes before sura 2. For example,
                        // start pages 1, 2 and 50 with last read page 30 give index 1.
                        int preSuraPosition = 0;

                        // Find the sura of the last read page in the previous PDF
                        while (preSuraPosition + 1 < preSuraPageStart.length
                                && lastReadPageIndice >= Integer.parseInt(preSuraPageStart[preSuraPosition + 1])) {
                            preSuraPosition += 1;
                        }

                        // The same sura index is looked up in the new PDF's start array. The
                        // bookmark is then set to 0, which the list fragment treats as no
                        // bookmark.
                        applicationSettings.setPageIndicator(Integer.parseInt(currentQuranPdfDetail.getSuraPageStart()[preSuraPosition]));
                        applicationSettings.setBookMarkPageIndice(0);
                        // If QuranPdfActivity is already in the task, CLEAR_TOP removes the
                        // activities above it, so the reader is not stacked twice.
                        quranPdfActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(quranPdfActivity);
                    }

                    // Runs for every tap, returning to the previous screen.
                    finish();
                }
            });
        }

    }

    /**
     * Resource id of a drawable with this name in the app's package, or 0 when none matches.
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
