/*
 * Lets the user pick the Arabic font used for Quran text. onCreate takes the first aya of the
 * first sura as a sample and fills a RecyclerView with one row per name in ArabicText.arabicFonts,
 * each showing the sample in that row's typeface. The adapter reads the saved font index from
 * ApplicationSettings to tick the matching radio button, and a row tap saves that row's position
 * as the new index. It then clears ArabicText's current font and reopens
 * QuranReadingListeningActivity with CLEAR_TOP, passing back the sura it was opened for. Row
 * positions serve as font indices for both the displayed name and getArabicTypefaceFromIndex, so
 * the two orders must agree.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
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

public class QuranArabicFontSwitcherActivity extends BaseActivity {
    ArabicText arabicText;
    private ApplicationSettings applicationSettings;
    private RecyclerView recyclerView;
    /**
     * The sample aya is shared by every row; each bind with a non-null value replaces it with the
     * result of arabicString applied to its current value.
     */
    private String arabicTextPreview;
    private Context context;
    /**
     * Holds the incoming sura_index extra and is sent back one lower on selection, so 5 in goes
     * out as 4.
     */
    private int currentSuraNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are read before super.onCreate because setTheme has to run before the views are
        // created for the theme to take effect.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_arabic_font_switcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored theme colour has no leading '#', so one is added; parseColor throws if
            // the stored value is not a valid colour.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        arabicText = ArabicText.getInstance(this);

        // getExtras() must be non-null, so this activity has to be started with extras; a missing
        // sura_index falls back to 0.
        currentSuraNumber = getIntent().getExtras().getInt("sura_index", 0);
        ArrayList<String> fontList = new ArrayList<>(Arrays.asList(ArabicText.arabicFonts));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // The sample is always the first aya of the first sura, whichever sura the user came from.
        Sura initSura = (Sura) QuranUtils.getInstance(this)
                .getAllSuras().get(0);
        arabicTextPreview = ((Aya) initSura.getAyas(true).get(0)).getArabicContent();
        recyclerView = (RecyclerView) findViewById(R.id.fonts_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setLayoutManager(linearLayoutManager);

        ArabicFontAdapter arabicFontAdapter = new ArabicFontAdapter(fontList);
        recyclerView.setAdapter(arabicFontAdapter);
    }


    /**
     * Binds one font name per row, and the row's adapter position is the font index that gets
     * saved.
     */
    public class ArabicFontAdapter extends RecyclerView.Adapter<ArabicFontAdapter.FontViewHolder> {
        private List<String> fonts;

        public ArabicFontAdapter(List<String> fonts) {
            this.fonts = fonts;
        }

        @Override
        public ArabicFontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_quran_arabic_font, parent, false);
            return new FontViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ArabicFontAdapter.FontViewHolder holder, final int position) {
            String arabicFont = fonts.get(position);
            String text;
            String strIndex = "";

            if (arabicTextPreview == null) {
                arabicTextPreview = "";
            } else {
                // The aya-end marker is a space, then ornamental brackets around the Arabic
                // numeral for 1; it is built only when a sample exists.
                strIndex = String.format(" ﴿\ufeff%s\ufeff﴾", ArabicText.getArabicNumberString(1));
                arabicTextPreview = arabicText.arabicString(arabicTextPreview);
            }

            text = arabicTextPreview + strIndex;

            Spannable arabicSpannableString = new SpannableString(text);
            int textColor = Color.parseColor("#00426B");
            int ayaIndexColor = Color.parseColor("#" + applicationSettings.getSelectedThemeColor());

            // Previews are drawn at three quarters of the aya_arabic_text_size dimension.
            float textSize = context.getResources().getDimension(R.dimen.aya_arabic_text_size) * 0.75f;

            // The text is split at sample length + 1. The first span covers the sample and the
            // marker's leading space in this row's font and dark blue. The second span covers the
            // brackets and numeral in the number font and theme colour. With a 40-char sample and
            // a 6-char marker, the spans are 0–41 and 41–46.
            if (arabicTextPreview.length() > 0) {
                if(strIndex.length() > 0) {
                    arabicSpannableString.setSpan(
                            new ArabicTypefaceSpan("sans-serif", arabicText.getArabicTypefaceFromIndex(position),
                                    textColor, textSize),
                            0, arabicTextPreview.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    arabicSpannableString.setSpan(
                            new ArabicTypefaceSpan("sans-serif", arabicText.arabicNumberFont(),
                                    ayaIndexColor, textSize),
                            arabicTextPreview.length() + 1,
                            arabicTextPreview.length() + strIndex.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    arabicSpannableString.setSpan(
                            new ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(),
                                    textColor, 80f),
                            0, arabicTextPreview.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            }

            holder.fontName.setText(arabicFont);
            holder.arabicTextPreview.setText(arabicSpannableString);
            // Only the row whose position equals the saved index starts checked.
            holder.araicFontRadioButton.setChecked(applicationSettings.getQuranArabicFont() == position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the RecyclerView when the row is clicked, not
                    // taken from the captured bind position, so it reflects where the row sits at
                    // that moment.
                    int selectedFontPos = recyclerView.getChildAdapterPosition(view);
                    holder.araicFontRadioButton.setChecked(true);
                    applicationSettings.setQuranArabicFont(selectedFontPos);
                    // The saved font is cleared after the new index is stored, so later calls to
                    // ArabicText do not keep the font from before the change.
                    arabicText.resetArabicFont();
                    Intent startIntent = new Intent(context, QuranReadingListeningActivity.class);
                    startIntent.putExtra("sura_index", currentSuraNumber - 1);
                    // CLEAR_TOP brings an existing reading screen on the back stack to the front
                    // and removes the activities above it, including this picker.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                }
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

            /**
             * Looks up the three child views once per holder so that binding does not search the
             * layout again.
             */
            public FontViewHolder(View itemView) {
                super(itemView);
                arabicTextPreview = (TextView) itemView.findViewById(R.id.quran_arabic_text_preview);
                fontName = (GothamTextView) itemView.findViewById(R.id.quran_arabic_font_name);
                araicFontRadioButton = (RadioButton) itemView.findViewById(R.id.quran_arabic_font_radio_button);
            }
        }
    }
}
