/*
 * Shows every verse of one sura as a styled, read-only text row in a RecyclerView, and tints and
 * scrolls to the verse that the media session is currently playing. The constructor loads the
 * verse list once. For each row, onBindViewHolder asks the inner holder to build a Spannable with
 * the Arabic text and verse number, the transliteration and the translation, then adds Tajweed
 * colour spans decoded from each verse's getMd5() string. The field mMetadata links the two paths:
 * onMetadataChanged stores it and repaints the rows already on screen, and onBindViewHolder reads
 * it so rows that scroll into view later get the right background.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.media.util.MediaIDHelper;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.LogUtils;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.Tajweed;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VersesAdapter extends RecyclerView.Adapter
        implements QuranBaseActivity.OnMetadataListener {

    private static final int VERSES_VIEW = R.layout.item_recycler_view_aya;

    private final Context mContext;
    private final List<Aya> ayaList;
    /**
     * Fixed at construction, because ayaList is never replaced or changed afterwards.
     */
    private final int mItemCount;

    /**
     * The last non-null metadata received. It stays null until the first playback update, and
     * until then onBindViewHolder paints every row as unselected.
     */
    private MediaMetadataCompat mMetadata;

    private final LayoutInflater mInflater;
    /**
     * The RecyclerView and layout manager are used only to find on-screen row views by adapter
     * position, so they must be the pair that hosts this adapter.
     */
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;

    VersesAdapter(final Context context,
                  final int suraIndex,
                  final LinearLayoutManager layoutManager,
                  final RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mLayoutManager = layoutManager;
        this.mInflater = LayoutInflater.from(context);

        final List<Sura> suraList = QuranUtils.getInstance(context).getAllSuras();
        // suraIndex is a zero-based index into getAllSuras(); an out-of-range value makes get()
        // throw while the adapter is being built.
        this.ayaList = suraList.get(suraIndex).getAyas(true);
        this.mItemCount = this.ayaList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType) {

        final View view = this.mInflater.inflate (VERSES_VIEW, parent, false);

        final VersesViewHolder holder = new VersesViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((VersesViewHolder) holder).bind(this.mContext, this.ayaList, position);

        if (this.mMetadata != null) {
            final String mediaId = this.mMetadata.getDescription().getMediaId();
            final String currentVerseID = MediaIDHelper.extractVersesIDFromMediaID(mediaId);

            // The verse ID taken from the media ID is one-based while positions are zero-based, so
            // ID "3" highlights position 2. Integer.parseInt throws if the extracted ID is not
            // numeric.
            if ((Integer.parseInt(currentVerseID) - 1) == position) {
                // Change BackColor
                holder.itemView.
                        setBackgroundColor(this.mContext.getResources().
                                getColor(R.color.colorAccent));

                // Color.parseColor accepts #RRGGBB or #AARRGGBB, so for a six-digit theme colour
                // the "15" prefix becomes the alpha byte of the tint.
                holder.itemView.
                        setBackgroundColor(
                                Color.parseColor(
                                        "#15" +
                                        ApplicationSettings.getInstance(this.mContext).
                                                getSelectedThemeColor()));
            } else {
                // Change BackColor
                holder.itemView.
                        setBackgroundColor(this.mContext.getResources().
                                getColor(R.color.duo_unselected_color));
            }
        } else {
            // Change BackColor
            holder.itemView.
                    setBackgroundColor(this.mContext.getResources().
                            getColor(R.color.duo_unselected_color));
        }
    }


    @Override
    public int getItemCount() {
        return this.mItemCount;
    }


    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

        // A null update is ignored, so the last highlighted verse keeps its tint.
        if (metadata == null) {
            return;
        }

        final String mediaId = metadata.getDescription().getMediaId();

        final String currentVerseID = MediaIDHelper.extractVersesIDFromMediaID(mediaId);

        final int index = (Integer.parseInt(currentVerseID) - 1);

        // we must to reset last Verse background if it is needed
        if (this.mMetadata == null) {
            this.mMetadata = metadata;
        } else {
            // The previous verse's row is reset before the new one is painted, so that when both
            // IDs are the same the row still ends up highlighted.
            final String lastMediaId = this.mMetadata.getDescription().getMediaId();
            final String lastCurrentVerseID =
                    MediaIDHelper.extractVersesIDFromMediaID(lastMediaId);

            final int lastIndex = (Integer.parseInt(lastCurrentVerseID) - 1);

            // findViewByPosition returns null for rows that are not laid out; such rows need no
            // reset here, because onBindViewHolder repaints them from the new mMetadata when they
            // reappear.
            final View lastView = this.mLayoutManager.findViewByPosition(lastIndex);
            if (lastView != null) {
                final VersesViewHolder viewHolder =
                        (VersesViewHolder) this.mRecyclerView.getChildViewHolder(lastView);

                // Change BackColor
                viewHolder.itemView.setBackgroundColor(this.mContext.getResources().
                        getColor(R.color.duo_unselected_color));
            }

            this.mMetadata = metadata;
        }

        final View view = this.mLayoutManager.findViewByPosition(index);
        if (view != null) {
            final VersesViewHolder viewHolder = (VersesViewHolder)
                    this.mRecyclerView.getChildViewHolder(view);

            // Checks that the view found for the index is still laid out at that position before
            // tinting it, so a row being moved or recycled is not tinted by mistake.
            if (viewHolder != null && this.mRecyclerView.getChildLayoutPosition(view) == index) {
                viewHolder.itemView.
                        setBackgroundColor(
                                Color.parseColor(
                                        "#15" +
                                        ApplicationSettings.getInstance(this.mContext).
                                                getSelectedThemeColor()));
            }
        }

        // Runs even when the row was not on screen. Scrolling puts the verse at the top (offset
        // 0), and if the row had no view, binding it then applies the highlight through
        // onBindViewHolder.
        this.mLayoutManager.scrollToPositionWithOffset(index, 0);
    }


    private static int tajweedKey(final int suraID, final int ayaID) {
        // Packs sura and verse into one divisor; for example, sura 2, verse 5 gives 2 * 1000 + 5 =
        // 2005.
        return (suraID * 1000 + ayaID);
    }

    private final class VersesViewHolder extends RecyclerView.ViewHolder {

        /**
         * Multipliers indexed by the selected font size setting; indexes 0 to 4 map to 1x up to
         * 2x, and any other index throws in bind.
         */
        private final float [] fontSize = {1f, 1.25f, 1.5f, 1.75f, 2f};

        private final EditText versesContent;

        private final View rootView;

        /**
         * Matches three word runs, each optionally followed by a colon, such as "a1:b2:3". Because
         * \w+ can backtrack, "abc" also matches with no colons, which is why bind checks the split
         * length.
         */
        private final Pattern pattern;

        private final QuranBackground quranBackground;

        private int mPosition;


        VersesViewHolder(final View v) {
            super(v);
            this.versesContent = (EditText) v.findViewById(R.id.ayaContentTextView);
            this.rootView = v;

            this.pattern = Pattern.compile("(\\w+:?){3}");

            this.quranBackground = null;
        }


        /**
         * Builds the row text in a fixed order: Arabic, verse number, transliteration,
         * translation. Each span offset below is a running sum of the lengths of the earlier
         * parts, so all four strings must be final before the Spannable is created.
         */
        private void bind(final Context context,
                          final List<Aya> ayaList,
                          final int position) {
            this.mPosition = position;
            final ArabicText arabicText = ArabicText.getInstance(context);

            final Aya aya = ayaList.get(position);

            String ayaTransliterationContent = aya.getTransliterationContent();
            String ayaTranslationContent = aya.getTranslationContent();

            String rawArabicContent = aya.getArabicContent();
            String arabicAyaNumber = "";
            // Null Arabic becomes empty and gets no number suffix. Otherwise the suffix is a
            // space, then the verse number in Arabic digits between the brackets shown below, with
            // a U+FEFF mark on each side of the digits.
            if (rawArabicContent == null) {
                rawArabicContent = "";
            } else {
                // ﴾ ٢ ﴿
                arabicAyaNumber = String.format(
                        " \uFD3F%c%s%c\uFD3E",
                        (char) 0xFEFF,
                        ArabicText.getArabicNumberString(aya.getAyaId()),
                        (char) 0xFEFF);
                rawArabicContent=arabicText.arabicString(rawArabicContent);
            }

            int arabicTextColor;
            int numberColor;
            // With no background set, the Arabic text takes a fixed colour and the number takes
            // the user's theme colour; the transliteration below reuses numberColor and the
            // translation reuses arabicTextColor.
            if (this.quranBackground == null) {
                arabicTextColor=Color.parseColor("#00426B");
                numberColor=Color.parseColor( "#"+ApplicationSettings.getInstance(context).getSelectedThemeColor());
            }else {
                arabicTextColor=Color.parseColor( "#"+this.quranBackground.getArabicTextColor());
                numberColor=Color.parseColor( "#"+this.quranBackground.getArabicNumberColor());
            }

            // The transliteration starts on a new line only when Arabic text comes before it.
            if (ayaTransliterationContent == null) {
                ayaTransliterationContent = "";
            } else {
                if (rawArabicContent.length() > 0) {
                    ayaTransliterationContent = "\n" + ayaTransliterationContent;
                }
            }

            // The translation gets a blank line and the verse number as a prefix only when
            // something comes before it; for verse 7 it begins "\n\n7. ".
            if (ayaTranslationContent == null) {
                ayaTranslationContent = "";
            } else {
                if (rawArabicContent.length() > 0 ||
                        ayaTransliterationContent.length() > 0) {
                    ayaTranslationContent = "\n\n" + aya.getAyaId() + ". " + ayaTranslationContent;
                }
            }

            // Both sizes are scaled by the selected Arabic font size setting; for example, index 2
            // gives the dimension times 1.5.
            final float baseArabicFontSize =
                    context.getResources().
                            getDimension(R.dimen.aya_arabic_text_size) *
                    this.fontSize[DataModel.getDataModel().getSelectedArabicFontSize()];

            final float baseTranslationSize =
                    context.getResources().
                            getDimension(R.dimen.aya_translation_text_size) *
                    this.fontSize[DataModel.getDataModel().getSelectedArabicFontSize()];

            // Spannable/SpannableString
            final Spannable s = new SpannableString(rawArabicContent + arabicAyaNumber +
                    ayaTransliterationContent + ayaTranslationContent);

            // Example offsets: with 20 Arabic characters and a number suffix of length n, the
            // Arabic span covers 0 to 21, which includes the suffix's leading space. The number
            // span covers 21 to 20 + n, and the centring covers 0 to 20 + n.
            if (rawArabicContent.length() > 0) {
                ArabicTypefaceSpan arabicSpan;
                // Arabic Content
                if (arabicAyaNumber.length() > 0) {
                    // ArabicSpan
                    arabicSpan = new ArabicTypefaceSpan("sans-serif",
                            arabicText.arabicFont(),
                            arabicTextColor,
                            baseArabicFontSize);
                    s.setSpan(arabicSpan, 0, rawArabicContent.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // numberSpan
                    arabicSpan = new ArabicTypefaceSpan("sans-serif",
                            arabicText.arabicNumberFont(),
                            numberColor,
                            baseArabicFontSize);
                    s.setSpan(arabicSpan, rawArabicContent.length() + 1, rawArabicContent.length() + arabicAyaNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // AlignmentSpan
                    s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            rawArabicContent.length() + arabicAyaNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    arabicSpan = new ArabicTypefaceSpan("sans-serif",
                            arabicText.arabicFont(),
                            arabicTextColor,
                            80f);
                    s.setSpan(arabicSpan, 0, rawArabicContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }


            String md5 = aya.getMd5();

            // Verses with no Tajweed string keep only the typeface spans set above.
            if (md5 != null) {

                final Matcher matcher = this.pattern.matcher(md5);

                if (matcher.matches()) {
                    for (int loop = 0; loop <= matcher.groupCount(); loop++) {
                        System.out.println("Groupe " + loop + " : " + matcher.group(loop));
                    }
                }

                // matches() moved the matcher past the input, so reset is needed for find() to
                // scan the Tajweed entries from the start.
                matcher.reset();
                // Each Tajweed entry is "start:end:colorIndex", start and end hex-encoded and scaled by a key
                while (matcher.find()) {
                    final String thisColor = matcher.group();
                    final String[] startEnd = thisColor.split(":");

                    // Skips matches that did not split into start, end and colour index.
                    if (startEnd.length >= 3) {

                        // A colour of 0 from Tajweed.getColor is treated as "no colour", and such
                        // an entry adds no span.
                        final int color = Tajweed.getColor(Integer.parseInt(startEnd[2]));

                        if (color != 0) {
                            final int surahID = QuranUtils.getInstance(context)
                                    .getAllSuras().get(0).getSuraId();
                            final int ayahID = aya.getAyaId();

                            final int key = tajweedKey(surahID, ayahID);
                            // Offsets are hexadecimal values divided by the key using integer
                            // division; with key 2005, "fa8" (4008) gives start 1.
                            final int start = Integer.parseInt(startEnd[0], 16) / key;
                            final int end = Integer.parseInt(startEnd[1], 16) / key;
                            // Removes older foreground colour spans that overlap this range, so
                            // the Tajweed colour is the only one left there; this step only runs
                            // on API level M and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //Get the span for this portion of the string
                                final ForegroundColorSpan[] colorSpan =
                                        s.getSpans(start, end, ForegroundColorSpan.class);
                                for (final ForegroundColorSpan existingSpan : colorSpan) {
                                    s.removeSpan(existingSpan);
                                }
                            }
                            // SpannableString.setSpan throws IndexOutOfBoundsException when a
                            // decoded offset falls outside the text or end comes before start;
                            // such entries are logged and skipped, and the rest are still applied.
                            try {
                                s.setSpan(
                                        new ForegroundColorSpan(color),
                                        start,
                                        end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (IndexOutOfBoundsException e) {
                                LogUtils.wtf("Error");
                            }
                        }
                    }
                }
            }


            // The transliteration is italic, coloured like the verse number, at translation size
            // and centred.
            if (ayaTransliterationContent.length() > 0) {
                final Typeface transliterationBidiTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);

                ArabicTypefaceSpan arabicSpan = new ArabicTypefaceSpan("sans-serif",
                        transliterationBidiTypeface,
                        numberColor,
                        baseTranslationSize);
                s.setSpan(arabicSpan, rawArabicContent.length() + arabicAyaNumber.length(),
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // AlignmentSpan
                s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                        rawArabicContent.length() + arabicAyaNumber.length(),
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // The translation is bold, 1.15 times translation size, and follows normal paragraph
            // alignment instead of the centring used above.
            if (ayaTranslationContent.length() > 0) {

                final Typeface translationBidiTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

                ArabicTypefaceSpan arabicSpan = new ArabicTypefaceSpan("sans-serif",
                        translationBidiTypeface,
                        arabicTextColor,
                        baseTranslationSize * 1.15f);
                s.setSpan(arabicSpan,
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length(),
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length() + ayaTranslationContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // AlignmentSpan
                s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length(),
                        rawArabicContent.length() + arabicAyaNumber.length() +
                                ayaTransliterationContent.length() + ayaTranslationContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            this.versesContent.setText(s);
            // TYPE_NULL blocks keyboard input, but setting the input type also switches the view
            // to single line, so setSingleLine(false) must come after it to keep the
            // newline-separated sections.
            this.versesContent.setInputType(InputType.TYPE_NULL);
            this.versesContent.setSingleLine(false);

        }
    }
}
