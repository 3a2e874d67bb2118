/*
 * Shows the ayas of one sura in a vertical list, with one read-only EditText per row holding a
 * single styled string. The fragment reads the sura and the two flags from its arguments the first
 * time they are needed. The inner adapter loads settings, the Arabic text helper and the
 * background once, when it is built. Each bind joins Arabic text, the aya number, optional
 * transliteration and optional translation into one string. It then styles each part by character
 * offsets and recolours tajweed ranges parsed from the aya's md5 field, so the order in which the
 * parts are joined fixes every offset.
 */
package com.lansalio.bilalmuezzinapp.ui.quran

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.models.quran.Aya
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.models.quran.Sura
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils
import com.lansalio.bilalmuezzinapp.utils.quran.Tajweed
import java.util.regex.Pattern

/**
 * Shows the ayas of one sura, one row each. The two flags decide whether transliteration and
 * translation text are added to each row. The sura index and the flags are kept in the arguments,
 * so that the fragment is made again when its activity is recreated.
 */
class QuranReadingAndListingFragment() : Fragment() {

    /**
     * The keys written here must match the ones read by the lazy properties below; the no-argument
     * primary constructor leaves arguments unset, so those reads would throw.
     */
    constructor(suraIndex: Int, showTranslation: Boolean, showTransletration: Boolean) : this() {
        arguments = bundleOf("sura_index" to suraIndex, "show_translation" to showTranslation,
                "show_transletration" to showTransletration)
    }

    /**
     * Lazy, because requireContext and requireArguments throw before the fragment is attached. The
     * stored index must be a valid position in allSuras.
     */
    private val currentSura: Sura by lazy { QuranUtils.getInstance(requireContext()).allSuras[requireArguments().getInt("sura_index")] }
    /**
     * Built once per fragment and shared by getItemCount and bind, so the list size and the rows
     * always come from the same list.
     */
    private val ayaList: List<Aya> by lazy { currentSura.getAyas(true) }
    private val showTranslation by lazy { requireArguments().getBoolean("show_translation") }
    private val showTransletration by lazy { requireArguments().getBoolean("show_transletration") }

    private lateinit var recyclerView: RecyclerView;
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_quran_reading_and_listing, container, false)
        recyclerView = view.findViewById(R.id.sura_aya_list)
        val adapter = QuranSuraAdapter()
        // Stable ids are safe here because getItemId returns the position and the aya list never
        // changes after it is loaded.
        adapter.setHasStableIds(true)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        return view
    }

    inner class QuranSuraAdapter : RecyclerView.Adapter<QuranSuraAdapter.BaseViewHolder>() {
        /**
         * These fields are set when the adapter is created in onCreateView, so the fragment's
         * context is already attached.
         */
        var applicationSettings: ApplicationSettings = ApplicationSettings.getInstance(context)
        var arabicText: ArabicText = ArabicText.getInstance(context)
        var backgroundList: List<QuranBackground>? = ApplicationUtils.getQuranBackgroundList(context)
        /**
         * When this is null, bind falls back to a fixed text colour and the theme colour.
         */
        val quranBackground: QuranBackground? = ApplicationUtils.getQuranBackground(backgroundList, applicationSettings.quranBackground)
        /**
         * Scale factors are indexed by fontSizeSelected, which must lie in 0..8; for example,
         * index 2 gives 1.25 times the base dimension.
         */
        var arabicFontSize = floatArrayOf(0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 2.25f, 2.5f, 2.75f)

        // ↓↓↓↓↓↓ Tajweed ↓↓↓↓↓↓
        private val pattern = Pattern.compile("(\\w+:?){3}")


        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(ayaList[position])

        }

        override fun getItemCount(): Int {
            return ayaList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_view_aya, parent, false)
            return AyaViewHolder(itemView)
        }

        /**
         * Returns 0 for a null name, the same value getIdentifier returns when no resource is
         * found.
         */
        fun Context.resIdByName(resIdName: String?, resType: String): Int {
            resIdName?.let {
                return resources.getIdentifier(it, resType, packageName)
            }
            return 0
        }

        // Diviseur servant à décoder les positions tajweed de l'aya
        fun tajweedKey(suraId: Int, ayaId: Int): Int {
            // For example, sura 2 and aya 255 give 2255. Keys stay distinct per sura only while
            // aya ids are below 1000.
            return (suraId) * 1000 + ayaId
        }

        inner class AyaViewHolder(itemView: View) : BaseViewHolder(itemView) {

            /**
             * An EditText used only for display; bind sets its input type to TYPE_NULL.
             */
            var ayaText: EditText = itemView.findViewById(R.id.ayaTextView2)

            override fun bind(aya: Aya) {
                // When a flag is off, its part becomes null here and is turned into an empty
                // string below, so it adds no characters and no spans.
                var transliterationContent = when (showTransletration) {
                    true -> aya.transliterationContent
                    else -> null
                }
                var translationContent = when (showTranslation) {
                    true -> aya.translationContent
                    else -> null
                }

                var arabicContent = ""
                var arabicNumberContent = ""
                aya.arabicContent?.let {
                    // The number, in Arabic digits, is wrapped in ornate brackets with U+FEFF on
                    // each side and starts with a space. It is only set together with
                    // arabicContent.
                    arabicNumberContent = " ﴿\uFEFF${ArabicText.getArabicNumberString(aya.ayaId)}\uFEFF﴾"
                    arabicContent = arabicText.arabicString(it)
                }

                // If Arabic text comes first, the transliteration is moved below it by the leading
                // line break kept after trimIndent. Otherwise it is used as is.
                transliterationContent?.let {
                    transliterationContent = when (arabicContent.isNotEmpty()) {
                        true -> """
                         
                            $transliterationContent
                        """.trimIndent()
                        else -> it
                    }
                } ?: run {
                    transliterationContent = ""
                }

                translationContent?.let {
                    // The !! cannot fail, because the block above always leaves
                    // transliterationContent non-null. The "ayaId." prefix and the leading breaks
                    // are only added when something comes before the translation.
                    translationContent = when (arabicContent.isNotEmpty() || transliterationContent!!.isNotEmpty()) {
                        true -> """
                            
                            
                            ${aya.ayaId}. $translationContent
                        """.trimIndent()
                        else -> it
                    }
                } ?: run {
                    translationContent = ""
                }
                var arabicColorText: Int = 0;
                var arabicColorNumber: Int = 0;
                // With no background, the text uses a fixed colour and the number uses the theme
                // colour. selectedThemeColor must be a hex string without '#', or parseColor
                // throws.
                if (quranBackground == null) {
                    arabicColorText = Color.parseColor("#00426B");
                    arabicColorNumber = Color.parseColor("#" + (applicationSettings.selectedThemeColor))
                } else {
                    arabicColorText = Color.parseColor("#" + quranBackground!!.arabicTextColor);
                    arabicColorNumber = Color.parseColor("#" + quranBackground!!.arabicNumberColor);

                }
                // For example, a base dimension of 20px with factor 1.25 gives 25px. Translation
                // text is then 1.15 times the transliteration size.
                val arabicTextSize = this@QuranReadingAndListingFragment.context!!.resources.getDimension(R.dimen.aya_arabic_text_size) * arabicFontSize[applicationSettings.fontSizeSelected]
                val translitterationTextSize = this@QuranReadingAndListingFragment.context!!.resources.getDimension(R.dimen.aya_translation_text_size) * arabicFontSize[applicationSettings.fontSizeSelected]
                val translationTextSize = translitterationTextSize * 1.15f

                // The span offsets below are sums of these part lengths, in exactly this order.
                val spannable: Spannable = SpannableString(arabicContent + arabicNumberContent + transliterationContent + translationContent)
                if (arabicContent.isNotEmpty()) {
                    if (arabicNumberContent.isNotEmpty()) {
                        // The Arabic span ends one character past the text, which covers the space
                        // that starts the number part. The number span runs from there to the end
                        // of the number, and both are centred.
                        spannable.setSpan(ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), arabicColorText, arabicTextSize), 0, arabicContent.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ArabicTypefaceSpan("sans-serif", arabicText.arabicNumberFont(), arabicColorNumber, arabicTextSize), arabicContent.length + 1, (arabicContent.length + arabicNumberContent.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, arabicContent.length + arabicNumberContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        spannable.setSpan(ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), arabicColorText, 80f), 0, arabicContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    }

                }


                // The md5 value is read as "start:end:rule" triples: start and end are hex, and
                // rule is decimal. A field that does not parse throws NumberFormatException.
                aya.md5?.let {
                    val matcher = pattern.matcher(it)

// Vérifie si la chaîne correspond au pattern
                    if (matcher.matches()) {
                        // Si correspond, affiche les groupes
                        for (i in 0..matcher.groupCount()) {
                            println("Groupe $i : ${matcher.group(i)}")
                        }
                    }

                    // Utilisation de la méthode find() pour une recherche partielle
                    matcher.reset()
                    // reset() is needed because matches() above moved the matcher's position.
                    // find() then visits each triple in turn.
                    while (matcher.find()) {
                        // Récupère la correspondance trouvée
                        val matchedText = matcher.group()
                        // Divise le texte en utilisant :
                        val splitText = matchedText.split(":")

                        if(splitText.size >= 3) {
                            // A color id of 0 means the rule has no colour, so the triple is
                            // skipped.
                            val colorId = Tajweed.getColor(splitText[2].toInt())
                            if(colorId != 0) {
                                val divisor = tajweedKey(currentSura.suraId, aya.ayaId)
                                // Integer division: with sura 1 and aya 3 the divisor is 1003, so
                                // the hex start "7D6" (2006) gives index 2. Indices point into the
                                // whole spannable, and setSpan throws if they fall outside it.
                                val startIndex = splitText[0].toInt(16) / divisor


                                val endIndex = splitText[1].toInt(16) / divisor

                                // Supprime toutes les couleurs existantes si nécessaire
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    spannable.getSpans(startIndex, endIndex, ForegroundColorSpan::class.java).forEach {
                                        spannable.removeSpan(it)
                                    }
                                }

                                // Applique la nouvelle couleur
                                spannable.setSpan(
                                    ForegroundColorSpan(colorId),
                                    startIndex,
                                    endIndex,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }


                    }
                }


                // Transliteration is shown in italics, in the number colour, and centred. It
                // starts right after the Arabic and number parts.
                if (transliterationContent!!.isNotEmpty()) {
                    val startPosition: Int = (arabicContent.length + arabicNumberContent.length)
                    spannable.setSpan(ArabicTypefaceSpan("sans-serif", Typeface.defaultFromStyle(Typeface.ITALIC), arabicColorNumber, translitterationTextSize), startPosition, (startPosition + transliterationContent!!.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), startPosition, (startPosition + transliterationContent!!.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Translation is shown in bold, in the text colour, and left in normal alignment.
                // Its start is the total length of the three parts before it.
                if (translationContent!!.isNotEmpty()) {
                    val startPosition: Int = (arabicContent.length + arabicNumberContent.length + transliterationContent!!.length)
                    spannable.setSpan(ArabicTypefaceSpan("sans-serif", Typeface.defaultFromStyle(Typeface.BOLD), arabicColorText, translationTextSize), startPosition, (startPosition + translationContent!!.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), startPosition, (startPosition + translationContent!!.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Reset on every bind because row views are recycled.
                itemView.setBackgroundColor (Color.parseColor("#00000000"));
                ayaText.setText(spannable)
                // TYPE_NULL keeps the keyboard from editing the row. setSingleLine(false) comes
                // after it so the text still wraps over several lines, since changing inputType
                // can switch that off.
                ayaText.inputType = InputType.TYPE_NULL;
                ayaText.setSingleLine(false);
            }


        }

        /**
         * The only view type; each holder fills itself from one Aya through bind.
         */
        abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun bind(item: Aya)
        }
    }

}
