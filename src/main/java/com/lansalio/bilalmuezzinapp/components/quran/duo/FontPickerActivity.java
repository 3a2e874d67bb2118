/*
 * A screen for choosing the Arabic font used for Quran text. One row is shown for each entry in
 * ArabicText.arabicFonts, and every row renders the first aya of the first sura in that row's
 * font, followed by a sample verse number drawn in the number font and the theme colour. A row's
 * adapter position doubles as the font index: it picks the typeface, marks the radio button that
 * matches the stored setting, and is saved to ApplicationSettings on click. After a click the
 * activity sets RESULT_OK and closes.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontPickerActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private RecyclerView recyclerView;
    private int currentSuraNumber;
    private String arabicTextPreview;
    ArabicText arabicText;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_arabic_font_switcher);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        arabicText = ArabicText.getInstance(this);
        // The list is copied, so the adapter never holds the shared static array itself.
        List<String> arabicFonts = new ArrayList<>(Arrays.asList(ArabicText.arabicFonts));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        QuranUtils quranUtils = QuranUtils.getInstance(this);
        // The preview text is taken from the first aya of the first sura. Both casts assume that
        // the returned lists hold Sura and Aya objects.
        Sura sura = (Sura) quranUtils.getAllSuras().get(0);
        Aya aya = (Aya) sura.getAyas(true).get(0);
        arabicTextPreview = aya.getArabicContent();

        recyclerView = findViewById(R.id.fonts_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setLayoutManager(layoutManager);


        ArabicFontAdapter adapter = new ArabicFontAdapter(arabicFonts);
        recyclerView.setAdapter(adapter);
    }

    public class ArabicFontAdapter extends RecyclerView.Adapter<ArabicFontAdapter.FontViewHolder> {

        private List<String> fonts;

        public ArabicFontAdapter(List<String> fonts) {
            this.fonts = fonts;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_recycler_view_quran_arabic_font, parent, false);
            return new FontViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            String font = fonts.get(position);
            String sampleArabicNumber = "";
            // A null preview is replaced by an empty string and gets no sample number; the length
            // check further down then skips every span.
            if (arabicTextPreview == null) {
                arabicTextPreview = "";
            } else {
                sampleArabicNumber = String
                        .format(" \ufd3f\ufeff%s\ufeff\ufd3e", ArabicText.getArabicNumberString(1));
                arabicTextPreview = arabicText.arabicString(arabicTextPreview);
            }
            Spannable preview = new SpannableString(arabicTextPreview + sampleArabicNumber);
            // The theme colour string is given a '#' prefix, so it must be bare hex digits, or
            // parseColor throws IllegalArgumentException.
            int blue = Color.parseColor("#00426B");
            int green = Color.parseColor("#" + applicationSettings.getSelectedThemeColor());
            // Uses three quarters of the aya text size; for example, a 40px dimension gives 30px.
            float arabicTextSize = context.getResources().getDimension(R.dimen.aya_arabic_text_size) * 0.75f;
            if (arabicTextPreview.length() > 0) {
                if (sampleArabicNumber.length() > 0) {
                    // The first span runs from 0 to the preview length plus 1, which also covers
                    // the leading space of the sample number. With a 10-character preview, the
                    // font span is 0 to 11 and the number span starts at 11 and ends at 10 plus
                    // the sample's length.
                    preview.setSpan(new ArabicTypefaceSpan("sans-serif",
                            arabicText.getArabicTypefaceFromIndex(position), blue, arabicTextSize), 0,
                            arabicTextPreview.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    preview.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicNumberFont(), green, arabicTextSize),
                            arabicTextPreview.length() + 1,
                            arabicTextPreview.length() + sampleArabicNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    preview.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), blue, 80f), 0,
                            arabicTextPreview.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.fontName.setText(font);
            holder.arabicTextPreview.setText(preview);
            // The radio button is checked only on the row whose position equals the stored font
            // index, so the order of the rows must match the font indices.
            holder.araicFontRadioButton.setChecked(applicationSettings.getQuranArabicFont() == position);
            holder.itemView.setOnClickListener(view -> {
                // Reads the row's current adapter position at click time instead of the position
                // captured when the row was bound.
                int position1 = recyclerView.getChildAdapterPosition(view);
                holder.araicFontRadioButton.setChecked(true);
                ApplicationSettings.getInstance(context).setQuranArabicFont(position1);
                arabicText.resetArabicFont();
                // Reports RESULT_OK to any caller waiting for a result, then closes the picker
                // straight after the choice is saved.
                setResult(RESULT_OK);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            private TextView arabicTextPreview;

            private GothamTextView fontName;
            private RadioButton araicFontRadioButton;

            public FontViewHolder(View itemView) {
                super(itemView);
                arabicTextPreview = itemView.findViewById(R.id.quran_arabic_text_preview);
                fontName = itemView.findViewById(R.id.quran_arabic_font_name);
                araicFontRadioButton = itemView.findViewById(R.id.quran_arabic_font_radio_button);
            }
        }
    }
}
