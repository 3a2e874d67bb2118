/*
 * Shows the Quran display settings as a bottom sheet. It has switches for translation and
 * transliteration, font size buttons, a button that opens the translations screen, and a
 * horizontal row of background themes. onCreateView binds every view into lateinit fields, and
 * onViewCreated then attaches their listeners. The sheet also listens to the QuranBottomAppBar
 * inside its own layout, and a display-settings press there dismisses the sheet. The inner adapter
 * shows each background's preview drawable and, on a tap, hands the item's position to
 * changeQuranBackground.
 */
package com.lansalio.bilalmuezzinapp.views

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.QuranTranslationsActivity
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.ui.QuranActivity2
import com.lansalio.bilalmuezzinapp.ui.decorators.MarginItemDecoration
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Implements QuranBottomAppBarListener so that the bar embedded in this sheet reports its button
 * presses to the overrides below. The fragment registers itself as the listener in onCreateView.
 */
class QuranDisplayBottomSheetDialogFragment : BottomSheetDialogFragment(), QuranBottomAppBar.QuranBottomAppBarListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var quranBottomAppBar: QuranBottomAppBar
    private lateinit var displaySettingsButton: MaterialButton
    private lateinit var switchTranslation: SwitchMaterial
    private lateinit var switchTransleteration: SwitchMaterial
    private lateinit var fontDecrease: AppCompatImageButton
    private lateinit var fontIncrease: AppCompatImageButton
    private lateinit var changeTranslation: AppCompatImageButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the container's background each time the sheet is shown, so only the inflated
        // layout draws behind the content.
        dialog.setOnShowListener {
            val bottomSheetInternal =
                dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_quran_display_settings, container, false)
        // Bottom app bar
        quranBottomAppBar = view.findViewById(R.id.quran_bottom_appbar)
        // Registering here routes the bar's presses to this fragment's listener methods.
        quranBottomAppBar.setQuranBottomAppBarListener(this)

        displaySettingsButton = view.findViewById(R.id.display_settings)
        // In this sheet, the display-settings button draws both its icon and its text in
        // colorPrimary.
        displaySettingsButton.setIconTintResource(R.color.colorPrimary)
        displaySettingsButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        // Switches and buttons of the dialog
        switchTranslation = view.findViewById(R.id.switchTranslation)
        switchTransleteration = view.findViewById(R.id.switchTransleteration)
        fontDecrease = view.findViewById(R.id.font_decrease)
        fontIncrease = view.findViewById(R.id.font_increase)
        changeTranslation = view.findViewById(R.id.change_translation)
        recyclerView = view.findViewById(R.id.quran_theme_list)

        val items = ApplicationUtils.getQuranBackgroundList(context)
        recyclerView.isNestedScrollingEnabled = false;
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        // This name resolves to the inner adapter declared below, because the file does not import
        // another one. Its holders can therefore call changeQuranBackground on this fragment.
        recyclerView.adapter = QuranThemeSettingsAdapter(items!!)
        val spaceInPixel = recyclerView.resources.getDimensionPixelSize(R.dimen.item_large_size_spacing)
        recyclerView.addItemDecoration(
            MarginItemDecoration(
                0, spaceInPixel,
                0, 0
            )
        )
        return view
    }

    /**
     * Listeners are attached here because the lateinit views are assigned in onCreateView. Every
     * handler acts on a QuranActivity2 host; from another host (QuranActivity) they do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each switch passes its new checked state straight through, and the host decides what to
        // show.
        switchTranslation.setOnCheckedChangeListener { _, isChecked ->
            (activity as? QuranActivity2)?.showTranslation(isChecked)
        }
        switchTransleteration.setOnCheckedChangeListener { _, isChecked ->
            (activity as? QuranActivity2)?.showTransliteration(isChecked)
        }
        // Font size changes happen in the host. The sheet holds no font size of its own.
        fontIncrease.setOnClickListener {
            (activity as? QuranActivity2)?.increaseFont()
        }
        fontDecrease.setOnClickListener {
            (activity as? QuranActivity2)?.decreaseFont()
        }
        // Starts QuranTranslationsActivity with an int extra under the key sura_index. The value
        // sent is always the constant 2.
        changeTranslation.setOnClickListener{
            val intent = Intent(activity, QuranTranslationsActivity::class.java)
            intent.putExtra("sura_index", 2)
            startActivity(intent)
        }
    }

    override fun onPlayPressed() {
        TODO("Not yet implemented")
    }

    override fun onPausePressed() {
        TODO("Not yet implemented")
    }

    override fun onNextPressed() {
        TODO("Not yet implemented")
    }

    override fun onPreviousPressed() {
        TODO("Not yet implemented")
    }

    override fun onStopPressed() {
        TODO("Not yet implemented")
    }

    /**
     * This press comes from the bar inside the sheet, so it closes the sheet.
     */
    override fun onDisplaySettingsPressed() {
        dismiss()
    }

    override fun onAudioSettingsPressed() {
        TODO("Not yet implemented")
    }

    override fun onQuranMushafPressed() {
        TODO("Not yet implemented")
    }

    override fun onCancelPressed(stopDownload: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setRepeatCount(repeatCount: Int) {
        TODO("Not yet implemented")
    }

    override fun onAcceptPressed() {
        TODO("Not yet implemented")
    }

    /**
     * Declared as an inner class so that bound items can reach the enclosing fragment and its
     * activity.
     */
    inner class QuranThemeSettingsAdapter(private val quranThemelist: List<QuranBackground>) :
        RecyclerView.Adapter<QuranThemeSettingsAdapter.BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_quran_theme_settings, parent, false)
            return QuranThemeViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(quranThemelist[position])
        }

        override fun getItemCount(): Int = quranThemelist.size

        /**
         * Looks up a resource id by name and type in this app's package. A null name returns 0
         * before any lookup. getIdentifier also returns 0 when no resource has that name.
         */
        fun resIdByName(context: Context, resIdName: String?, resType: String): Int {
            resIdName?.let {
                return context.resources.getIdentifier(it, resType, context.packageName)
            }
            return 0
        }

        /**
         * With this abstract base, onBindViewHolder can call bind without knowing the holder's
         * subclass. onCreateViewHolder only ever creates QuranThemeViewHolder.
         */
        abstract inner class BaseViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            abstract fun bind(item: QuranBackground)
        }

        inner class QuranThemeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var themeImage: AppCompatImageView? = null
            /**
             * The image view is found once per holder and reused on every bind.
             */
            init {
                themeImage = itemView.findViewById(R.id.theme_image)
            }
            override fun bind(item: QuranBackground) {
                // The drawable name is the background's image name plus "_preview". For example,
                // backgroundImageName "sand" loads drawable sand_preview.
                themeImage!!.setImageResource(
                    resIdByName(itemView.context, item.backgroundImageName + "_preview", "drawable")
                )
                // The listener reads adapterPosition when tapped, not when bound, so it reports
                // the holder's current place in the list.
                itemView.setOnClickListener {
                    changeQuranBackground(adapterPosition)
                }

            }
        }
    }

    /**
     * index is the tapped item's position in the background list. It is forwarded only when the
     * host is a QuranActivity2, and otherwise the tap has no effect.
     */
    fun changeQuranBackground(index: Int){
        (activity as? QuranActivity2)?.changeQuranBackground(index)
    }

}
