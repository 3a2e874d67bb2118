/*
 * Renders each aya of a sura as one styled, read-only text block in a RecyclerView row. For each
 * row, bind concatenates four parts in a fixed order: Arabic text, an Arabic aya number,
 * transliteration and translation. It then puts typeface, colour and alignment spans over each
 * part, using offsets taken from the lengths of the parts before it. Tajweed colour spans come
 * from the aya's md5 field, whose offsets are divided by a sura/aya key. Font scale and colours
 * are read from ApplicationSettings and from the background chosen when the adapter was built.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.quran

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.models.quran.Aya
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.models.quran.Sura
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.Tajweed

import java.util.regex.Pattern

/**
 * currentSura supplies only the sura id for the tajweed key, so every aya passed in is expected to
 * belong to that sura.
 */
class QuranSuraAdapter(private val context: Context, private val ayas: List<Aya>, private val currentSura: Sura) : RecyclerView.Adapter<QuranSuraAdapter.BaseViewHolder>() {

    /**
     * Starts as the constructor list and is replaced by updateData; getItemCount and
     * onBindViewHolder always read this field.
     */
    var ayaList = ayas
    var applicationSettings: ApplicationSettings = ApplicationSettings.getInstance(context)
    var arabicText: ArabicText = ArabicText.getInstance(context)
    var backgroundList: List<QuranBackground>? = ApplicationUtils.getQuranBackgroundList(context)
    /**
     * Computed once when the adapter is built, so a later change to the background setting is not
     * seen by this instance; when it is null, bind falls back to fixed colours.
     */
    val quranBackground: QuranBackground? = ApplicationUtils.getQuranBackground(backgroundList,applicationSettings.quranBackground)
    /**
     * Indexed by applicationSettings.fontSizeSelected, which must be 0..8; for example, index 2
     * gives 1.25 times the dimension resource.
     */
    var arabicFontSize = floatArrayOf(0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 2.25f, 2.5f, 2.75f)
    /**
     * Matches three word runs, each optionally followed by a colon, such as "7D5:FAA:3".
     */
    private val pattern: Pattern = Pattern.compile("(\\w+:?){3}")


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(ayaList[position])
    }

    override fun getItemCount(): Int  = ayaList.size

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Aya)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycler_view_aya,
            parent,
            false
        )
        return AyaViewHolder(view)
    }

    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)
        }
        return 0
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no diff against the old list is
     * computed.
     */
    fun updateData(ayaList: List<Aya>){
        this.ayaList  = ayaList

        // Notify the RecyclerView to update its content
        notifyDataSetChanged()
    }

    // Combined sura/aya key, used as divisor when decoding tajweed offsets
    fun tajweedKey(suraId: Int, ayaId: Int): Int {
        // For example, sura 2 and aya 5 give 2005.
        return (suraId * 1000) + ayaId
    }

    inner class AyaViewHolder(itemView: View) : BaseViewHolder(itemView){
        /**
         * The text goes into an EditText that bind makes non-editable, not into a TextView.
         */
        var ayaText: EditText = itemView.findViewById(R.id.ayaTextView2)
        override fun bind(item: Aya) {
            val aya = item

            val transliteration = aya.transliterationContent;

            var translation = aya.translationContent

            val spacer = "\uFEFF"

            var arabicAyaIdText = ""
            // The number text is built only when Arabic content exists. It starts with a space,
            // which the span offsets below rely on.
            val arabicContentText = if (aya.arabicContent == null) {
                ""
            } else {
                arabicAyaIdText = String.format(" \uFD3F$spacer%s$spacer\uFD3E", ArabicText.getArabicNumberString(aya.ayaId))
                arabicText.arabicString(aya.arabicContent)
            }

            var transliterationCleanedUp = transliteration
            // trimIndent leaves a single line break before the transliteration, and only when
            // Arabic text comes before it.
            transliterationCleanedUp = if (transliterationCleanedUp != null) {
                if (arabicContentText.isNotEmpty()) {
                    """
                            
                            $transliterationCleanedUp
                        """.trimIndent()
                } else transliterationCleanedUp
            } else {
                ""
            }

            var translationCleanedUp = translation
            // When anything comes before it, this yields two line breaks and then the aya number,
            // for example "\n\n7. ..." for aya 7.
            translationCleanedUp = if (translationCleanedUp != null) {
                if (arabicContentText.isNotEmpty() || transliterationCleanedUp.isNotEmpty()) {
                    """
                    
                    
                    ${aya.ayaId}. $translationCleanedUp
                    """.trimIndent()
                } else translationCleanedUp
            } else {
                ""
            }

            val arabicColor: Int
            val arabicIdColor: Int
            // Color.parseColor throws IllegalArgumentException if a settings or background colour
            // string is not valid hex.
            if (quranBackground == null) {
                arabicColor = Color.parseColor("#00426B")
                arabicIdColor = Color.parseColor("#"+applicationSettings.selectedThemeColor)
            }else{
                arabicColor = Color.parseColor("#"+quranBackground!!.arabicTextColor)
                arabicIdColor = Color.parseColor("#"+quranBackground!!.arabicNumberColor)
            }

            // Both sizes use the same scale factor, so the Arabic and translation sizes stay in
            // proportion.
            val arabicTextSize: Float =
                context.resources.getDimension(R.dimen.aya_arabic_text_size) *
                        arabicFontSize[applicationSettings.fontSizeSelected]
            val translationTextSize: Float =
                context.resources.getDimension(R.dimen.aya_translation_text_size) *
                        arabicFontSize[applicationSettings.fontSizeSelected]

            // Set-up actual aya text
            val text: Spannable = SpannableString(arabicContentText + arabicAyaIdText + transliterationCleanedUp + translationCleanedUp)

            // Arabic Content
            if (arabicContentText.isNotEmpty()) {

                if (arabicAyaIdText.isNotEmpty()) {
                    // The end is one past the Arabic text, so the leading space of the number text
                    // takes the Arabic font and the number span starts just after it.
                    text.setSpan(
                        ArabicTypefaceSpan(
                            "sans-serif",
                            arabicText.arabicFont(),
                            arabicColor,
                            arabicTextSize
                        ), 0, arabicContentText.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    text.setSpan(
                        ArabicTypefaceSpan(
                            "sans-serif",
                            arabicText.arabicNumberFont(),
                            arabicIdColor,
                            arabicTextSize
                        ),
                        arabicContentText.length + 1,
                        arabicContentText.length + arabicAyaIdText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Centres the Arabic text together with its number.
                    text.setSpan(
                        AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                        0,
                        arabicContentText.length + arabicAyaIdText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }else{
                    text.setSpan(
                        ArabicTypefaceSpan(
                            "sans-serif",
                            arabicText.arabicFont(),
                            arabicColor,
                            80f
                        ), 0, arabicContentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            }
            // The matcher is null when md5 is null, and then the tajweed loop below is skipped.
            val matcher = aya.md5?.let { pattern.matcher(it) }
            if (matcher != null) {
                if (matcher.matches()) {
                    for (i in 0 .. matcher.groupCount()) {
                        println("Groupe $i : ${matcher.group(i)}")
                    }
                }
                // matches() moves the matcher's position, so reset() lets the find() loop start
                // again from the beginning of md5.
                matcher.reset()
            }

                    // Each tajweed entry holds hex-encoded start and end offsets and a colour index
                    while (matcher != null) {
                        // Each find() returns the next match of the pattern, so several tajweed
                        // entries can follow one another in md5.
                        if (!matcher.find()) break
                        val startEnd = matcher.group()
                        val parts = startEnd.split(":")
                        // A match without colons, such as "abc" split into three single letters,
                        // gives one part and is skipped. A third part that is not decimal, or a
                        // first or second part that is not hex, makes toInt throw.
                        if (parts.size >= 3) {
                            val style = Tajweed.getColor(parts[2].toInt())

                            if (style != 0) {
                                val div = tajweedKey(currentSura.suraId, aya.ayaId)
                                // With key 2005, "7D5" (2005) gives start 1 and "FAA" (4010) gives
                                // end 2. These are offsets into the whole text, whose Arabic part
                                // comes first.
                                val start = parts[0].toInt(16) / div
                                val end = parts[1].toInt(16) / div

                                // On API 23 and above, foreground colour spans that overlap the
                                // range are removed first, so only the tajweed colour applies
                                // there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    for (span in text.getSpans(start, end, ForegroundColorSpan::class.java)) {
                                        text.removeSpan(span)
                                    }
                                }

                                // SpannableString throws IndexOutOfBoundsException if the decoded
                                // end passes the text length or start is greater than end.
                                text.setSpan(
                                    ForegroundColorSpan(style),
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }

            // Transliteration
            if (transliterationCleanedUp.isNotEmpty()) {
                // Starts after the Arabic text and its number, matching the concatenation order;
                // it is drawn in italic using the number colour.
                val start = arabicContentText.length + arabicAyaIdText.length
                text.setSpan(
                    ArabicTypefaceSpan(
                        "sans-serif",
                        Typeface.defaultFromStyle(Typeface.ITALIC),
                        arabicIdColor,
                        translationTextSize
                    ),
                    start,
                    start + transliterationCleanedUp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    start,
                    start + transliterationCleanedUp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Translation
            if (translationCleanedUp.isNotEmpty()) {
                // Comes after all three earlier parts; it is drawn in bold at 1.15 times the
                // translation size and uses normal alignment, not centred.
                val start: Int = arabicContentText.length + arabicAyaIdText.length + transliterationCleanedUp.length
                text.setSpan(
                    ArabicTypefaceSpan(
                        "sans-serif",
                        Typeface.defaultFromStyle(Typeface.BOLD),
                        arabicColor,
                        translationTextSize * 1.15f
                    ),
                    start,
                    start + translationCleanedUp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                    start,
                    start + translationCleanedUp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }


            // A fully transparent background, so the Quran background behind the list shows
            // through.
            itemView.setBackgroundColor(Color.parseColor("#00000000"));

            ayaText.setText(text)
            // An input type of 0 turns off keyboard text entry. It also makes the TextView
            // single-line, so multi-line has to be set again after it.
            ayaText.inputType = 0
            ayaText.isSingleLine = false

        }
    }
}
