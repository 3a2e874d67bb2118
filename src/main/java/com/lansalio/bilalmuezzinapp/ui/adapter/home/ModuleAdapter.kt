/*
 * Builds the home screen as a vertical list of sections, one per HomeContent entry taken from
 * ApplicationSettings, with daily verse and hadith lists kept alongside for message sections.
 * getItemViewType reads each entry's sectionType to pick one of three holders: NormalViewHolder
 * for horizontal rows or two-row grids of child buttons, MessageViewHolder for a text card, and
 * CarouselViewHolder for an auto-cycling slider. Each holder resolves its title and subtitle
 * through resIdByName, using a string resource when one matches and the entry's raw text
 * otherwise. The three lists are filled at construction and replaced by updateData, and
 * onBindViewHolder, getItemCount and getItemViewType all read homeContents directly.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.model.appsettings.HomeContent
import com.lansalio.bilalmuezzinapp.model.settings.DailyHadithSetting
import com.lansalio.bilalmuezzinapp.model.settings.DailyVersetSetting
import com.lansalio.bilalmuezzinapp.models.quran.Aya
import com.lansalio.bilalmuezzinapp.models.quran.Sura
import com.lansalio.bilalmuezzinapp.ui.decorators.MarginItemDecoration
import com.lansalio.bilalmuezzinapp.ui.helper.GravitySnapHelper
import com.lansalio.bilalmuezzinapp.util.slider.IndicatorView.animation.type.IndicatorAnimationType
import com.lansalio.bilalmuezzinapp.util.slider.SliderView
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ModuleAdapter (private val applicationSettings: ApplicationSettings) : RecyclerView.Adapter<ModuleAdapter.BaseViewHolder>() {
    /**
     * Kept nullable because the settings model may supply null lists; the adapter methods
     * dereference homeContents with !!, so it must be non-null whenever the RecyclerView lays out.
     */
    var homeContents: List<HomeContent>? = ArrayList()
    /**
     * Used only by message sections whose sectionContentSource is "daily_verset_settings", looked
     * up by today's date.
     */
    var dailyVerses: List<DailyVersetSetting>? = ArrayList()
    /**
     * Used only by message sections whose sectionContentSource is "daily_hadith_settings", looked
     * up by today's date.
     */
    var dailyHadiths: List<DailyHadithSetting>? = ArrayList()

    companion object {
        private const val SECTION_CAROUSEL_BUTTON = 0
        private const val SECTION_MESSAGE = 1
        private const val TYPE_XLARGE: Int = 2
        private const val TYPE_BILAL_AD_CAROUSEL: Int = 3
    }

    init {
        // Without appSettings the lists stay empty, so the adapter reports zero items instead of
        // failing.
        if(applicationSettings.appSettings != null) {
            homeContents = applicationSettings.appSettings.homeContent
            dailyVerses = applicationSettings.appSettings.dailyVersetSettings
            dailyHadiths = applicationSettings.appSettings.dailyHadithSettings
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The view type comes from getItemViewType, so only the values it returns reach here; any
        // other value throws.
        return when (viewType) {
            SECTION_CAROUSEL_BUTTON -> {
                val view : View =  LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_section_with_childern ,parent, false)
                NormalViewHolder(view)
            }
            SECTION_MESSAGE -> {
                val view : View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_section_message ,parent, false)
                MessageViewHolder(view)
            }
            TYPE_XLARGE -> {
                val view : View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.parent_recycler,parent, false)
                NormalViewHolder(view)
            }

            TYPE_BILAL_AD_CAROUSEL ->{
                val view : View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.bilal_ad_carousel_home_section,parent, false)
                CarouselViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Indexes homeContents by adapter position, so the list must not shrink without notifying
        // the adapter, or this lookup goes out of bounds.
        holder.bind(homeContents!![position])
    }

    override fun getItemCount(): Int {

        return homeContents!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // Matching is exact and case-sensitive: "message" gives SECTION_MESSAGE, "ad_caroussel"
        // gives the carousel, and every other value, including null and the button types, falls
        // through to SECTION_CAROUSEL_BUTTON.
        return when {
            "message".equals(homeContents!![position].sectionType) -> {
                SECTION_MESSAGE
            }

            "ad_caroussel".equals(homeContents!![position].sectionType) -> {
                TYPE_BILAL_AD_CAROUSEL
            }

            else -> {
                SECTION_CAROUSEL_BUTTON
            }
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    override fun getItemId(position: Int): Long {
        // The ID is the position itself, so with stable IDs on, an item keeps its ID only while no
        // entries are inserted or removed before it.
        return position.toLong()
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Called on every bind, including rebinds of recycled holders, so implementations must
         * reset any view state they set conditionally.
         */
        abstract fun bind(item: HomeContent)
    }

    /**
     * Turns a resource name into an ID in this app's package, giving 0 for a null name or for a
     * name that has no resource of that type; callers treat 0 as "use the raw text instead". For
     * example, a sectionName naming an existing string resource yields its ID, while free text
     * yields 0.
     */
    fun resIdByName(context: Context, resIdName: String?, resType: String): Int {
        return if (resIdName != null) {
            context.resources.getIdentifier(resIdName, resType, context.packageName)
        } else 0
    }

    inner class NormalViewHolder (itemView: View) : BaseViewHolder(itemView) {
        private val sectionTitle: TextView = itemView.findViewById(R.id.section_title)
        private val sectionSubTitle: AppCompatTextView = itemView.findViewById(R.id.section_sub_title)
        private val showAll: AppCompatImageView = itemView.findViewById(R.id.showAll)
        /**
         * Remembers the snap helper attached on the previous bind so a recycled holder can detach
         * it before setting up the new section.
         */
        private var attachedSnapHelper: GravitySnapHelper? = null
        val context: Context = itemView.context


        override fun bind(homecontent: HomeContent) {
            // resIdByName runs twice, once for the test and once for the lookup; when the name has
            // no matching string, sectionNameText is shown as given.
            sectionTitle.text = if (resIdByName(context, homecontent.sectionName, "string") != 0) context.getString(
                resIdByName(context, homecontent.sectionName, "string")
            ) else homecontent.sectionNameText
            // Visibility depends only on whether a subtitle name exists; when that name has no
            // matching resource, sectionSubTitleText is shown even if it is null.
            if(homecontent.sectionSubTitle != null) {
                sectionSubTitle.visibility = View.VISIBLE
                sectionSubTitle.text =
                    if (resIdByName(context, homecontent.sectionSubTitle, "string") != 0) context.getString(
                        resIdByName(context, homecontent.sectionSubTitle, "string")
                    ) else homecontent.sectionSubTitleText
            } else {
                sectionSubTitle.visibility = View.GONE
            }

            if (homecontent.showAllAction != null) {
                showAll.visibility = View.VISIBLE
                showAll.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // showAllAction must be a fully qualified activity class name, because it
                        // is loaded by reflection when tapped.
                        val c: Class<*> = Class.forName(homecontent.showAllAction)
                        var intent = Intent(itemView.context, c)
                        itemView.context.startActivity(intent)
                    }
                })
            } else {
                showAll.visibility = View.GONE
            }

            // Clears everything a previous bind put on the shared child list: snap helper,
            // decorations and adapter. The branches below can then rebuild it from scratch for
            // whichever section type this holder now shows.
            val recycledChildren: RecyclerView = itemView.findViewById(R.id.section_child)
            attachedSnapHelper?.attachToRecyclerView(null)
            attachedSnapHelper = null
            // After this loop the decoration count is zero, so the guarded addItemDecoration calls
            // below always add exactly one spacing decoration.
            while (recycledChildren.itemDecorationCount > 0) recycledChildren.removeItemDecorationAt(0)
            recycledChildren.adapter = null



            // Three button sizes share a horizontal linear layout with one spacing decoration;
            // only "largeButton" also snaps each child to the center.
            if("largeButton".equals(homecontent.sectionType)) {

                val sectionChildren: RecyclerView = itemView.findViewById(R.id.section_child)
                val snapHelper =
                    GravitySnapHelper(Gravity.CENTER, false)
                // Attaching only when no fling listener is present avoids installing a second
                // listener on the same RecyclerView.
                if (sectionChildren.onFlingListener == null) snapHelper.attachToRecyclerView(sectionChildren)
                attachedSnapHelper = snapHelper
                val childAdapter = ChildAdapter(homecontent.sectionContent, homecontent.sectionType)
                childAdapter.setHasStableIds(true)
                sectionChildren.layoutManager =
                    LinearLayoutManager(sectionChildren.context, LinearLayoutManager.HORIZONTAL, false)
                // With null sectionContent the layout manager is set but no adapter is attached,
                // so the row stays empty.
                if(homecontent.sectionContent != null) {
                    sectionChildren.adapter= childAdapter

                    sectionChildren.setHasFixedSize(true)
                    val itemSpacing =
                        sectionChildren.resources.getDimensionPixelSize(R.dimen.item_size_spacing)
                    if (sectionChildren.itemDecorationCount == 0) sectionChildren.addItemDecoration(MarginItemDecoration(0, itemSpacing, 0, 0))
                }
            }else if ("mediumButton".equals(homecontent.sectionType)) {
                val sectionChildren: RecyclerView = itemView.findViewById(R.id.section_child)

                val childAdapter = ChildAdapter(homecontent.sectionContent, homecontent.sectionType)
                childAdapter.setHasStableIds(true)
                sectionChildren.layoutManager =
                    LinearLayoutManager(sectionChildren.context, LinearLayoutManager.HORIZONTAL, false)
                if(homecontent.sectionContent != null) {
                    sectionChildren.adapter= childAdapter

                    sectionChildren.setHasFixedSize(true)
                    val itemSpacing =
                        sectionChildren.resources.getDimensionPixelSize(R.dimen.item_size_spacing)
                    if (sectionChildren.itemDecorationCount == 0) sectionChildren.addItemDecoration(MarginItemDecoration(0, itemSpacing, 0, 0))
                }
            }else if ("smallButton".equals(homecontent.sectionType)) {
                val sectionChildren: RecyclerView = itemView.findViewById(R.id.section_child)

                val childAdapter = ChildAdapter(homecontent.sectionContent, homecontent.sectionType)
                childAdapter.setHasStableIds(true)
                sectionChildren.layoutManager =
                    LinearLayoutManager(sectionChildren.context, LinearLayoutManager.HORIZONTAL, false)
                if(homecontent.sectionContent != null) {
                    sectionChildren.adapter= childAdapter

                    sectionChildren.setHasFixedSize(true)
                    val itemSpacing =
                        sectionChildren.resources.getDimensionPixelSize(R.dimen.item_size_spacing)
                    if (sectionChildren.itemDecorationCount == 0) sectionChildren.addItemDecoration(MarginItemDecoration(0, itemSpacing, 0, 0))
                }
            }
            else {
                // Every other section type, such as the default carousel-button layout, shows its
                // children in a horizontal grid with two rows, snapping to the start edge while
                // respecting padding.
                val sectionChildren: RecyclerView = itemView.findViewById(R.id.section_child)
                val snapHelper =
                    GravitySnapHelper(Gravity.START, false)
                snapHelper.setSnapToPadding(true)
                if (sectionChildren.onFlingListener == null) snapHelper.attachToRecyclerView(sectionChildren)
                attachedSnapHelper = snapHelper
                val childAdapter = ChildAdapter(homecontent.sectionContent, homecontent.sectionType)
                childAdapter.setHasStableIds(true)
                // Turned off so this horizontal child list does not take part in the vertical
                // scrolling of the parent list.
                sectionChildren.isNestedScrollingEnabled = false
                sectionChildren.layoutManager =
                    GridLayoutManager(sectionChildren.context, 2, GridLayoutManager.HORIZONTAL, false)
                if(homecontent.sectionContent != null) {
                    sectionChildren.adapter = childAdapter
                    sectionChildren.setHasFixedSize(true)
                }
            }
        }
    }

    inner class MessageViewHolder (itemView: View) : BaseViewHolder(itemView) {
        private val sectionTitle: AppCompatTextView = itemView.findViewById(R.id.section_title)
        private val sectionSubTitle: AppCompatTextView = itemView.findViewById(R.id.section_sub_title)
        private val sectionMessage: AppCompatTextView = itemView.findViewById(R.id.section_message)
        private val sectionEndMessage: AppCompatTextView = itemView.findViewById(R.id.section_end_message)
        private val sectionImage: AppCompatImageView = itemView.findViewById(R.id.service_large_image)
        /**
         * Snapshots the placeholder texts from the inflated layout once, so each bind can restore
         * them before deciding whether a daily verse or hadith replaces them.
         */
        private val defaultMessageText: CharSequence = sectionMessage.text
        private val defaultEndMessageText: CharSequence = sectionEndMessage.text
        val context: Context = itemView.context

        override fun bind(homecontent: HomeContent) {
            sectionTitle.text = if (resIdByName(context, homecontent.sectionName, "string") != 0) context.getString(
                resIdByName(context, homecontent.sectionName, "string")
            ) else homecontent.sectionNameText
            val subTitled =  if (resIdByName(context, homecontent.sectionSubTitle, "string") != 0) context.getString(
                resIdByName(context, homecontent.sectionSubTitle, "string")
            ) else homecontent.sectionSubTitleText
            // Unlike NormalViewHolder, the subtitle is hidden when the resolved text is null or
            // empty, not only when no subtitle name is set.
            if(subTitled != null && "" != subTitled) {
                sectionSubTitle.visibility = View.VISIBLE
                sectionSubTitle.text = subTitled
            } else {
                sectionSubTitle.visibility = View.GONE
            }
            if(homecontent.remoteIcon != null && homecontent.remoteIcon!!.length > 0) {
                Glide.with(context)
                    .load(homecontent.remoteIcon )
                    .into(sectionImage)
            } else {
                // Clearing the image view keeps a recycled holder from showing the previous
                // section's picture when this entry has no remote icon.
                Glide.with(context).clear(sectionImage)
            }

            // Web links open in a viewer, any other action is an activity class name
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    var actionValue = homecontent.action
                    if (actionValue != null) {
                        // The prefix test also matches "https" links, which open through
                        // ACTION_VIEW with a new-task flag.
                        if(actionValue.startsWith("http")){
                            val uri: Uri = Uri.parse(actionValue)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }else{
                            // A non-link action must be a fully qualified activity class name,
                            // because it is resolved by reflection.
                            val c: Class<*> = Class.forName(actionValue)
                            var intent = Intent(itemView.context, c)
                            itemView.context.startActivity(intent)
                        }

                    }
                }
            })
            // Restoring the defaults here means a section with no matching source, or an empty
            // list, shows the layout's own texts.
            sectionMessage.text = defaultMessageText
            sectionEndMessage.text = defaultEndMessageText
            if("daily_verset_settings".equals(homecontent.sectionContentSource) && dailyVerses != null && (dailyVerses!!.size > 0)) {
                var formattedDateFr: CharSequence? = null
                // The stored date must match the "dd/MM/yyyy" pattern exactly as text; the hadith
                // branch below uses a different pattern.
                val today = SimpleDateFormat("dd/MM/yyyy")
                formattedDateFr = today.format(Date())
                // If no entry matches today's date, both indices stay 0 and the first verse of the
                // first sura is shown.
                var chapter = 0
                var verse = 0
                for (dailyVersetSetting in dailyVerses!!) {
                    if (formattedDateFr == dailyVersetSetting.date) {
                        // Stored numbers are 1-based and converted to list indices; for example,
                        // sura "2" and verset "255" give chapter 1 and verse 254, and the footer
                        // adds 1 back to show 255.
                        chapter = dailyVersetSetting.sura.toInt() - 1
                        verse = dailyVersetSetting.verset.toInt() - 1
                        break

                    }
                }
                val quranUtils =  QuranUtils.getInstance(context);
                val suras: List<Sura> = quranUtils.getAllSuras();
                val sura: Sura = suras[chapter];
                // The index is used as given, so the stored verse number must exist in that sura.
                val aya: Aya = sura.getAyas(true)[verse]

                // Falls back to the transliteration when the aya has no translation.
                var text = if (aya.translationContent != null) aya.translationContent else aya.transliterationContent
                sectionMessage.setText( "« " + text + " »")
                sectionEndMessage.setText("Sourate " + sura.nameTransliteration + ", verset : " + (verse + 1))

                // Returns so that a verse section never goes on to the hadith check.
                return
            }
            if("daily_hadith_settings".equals(homecontent.sectionContentSource) && dailyHadiths != null && (dailyHadiths!!.size > 0)) {
                var formattedDateFr: CharSequence? = null
                // Hadith dates are compared against the "yyyy-MM-dd" pattern, unlike the verse
                // dates above.
                val today = SimpleDateFormat("yyyy-MM-dd")
                formattedDateFr = today.format(Date())
                // If no hadith matches today, both values stay empty, so the message and author
                // lines are cleared and the layout defaults are not kept.
                var verseValue = ""
                var authorValue =""

                for (dailyHadithSetting in dailyHadiths!!) {
                    if (formattedDateFr == dailyHadithSetting.date) {
                        verseValue = dailyHadithSetting.hadithText
                        authorValue = dailyHadithSetting.autor
                        break
                    }
                }
                // The hadith text is treated as HTML, so markup in it is rendered instead of shown
                // literally.
                sectionMessage.setText(Html.fromHtml( verseValue))
                sectionEndMessage.setText(authorValue)
                return
            }
        }
    }

    inner class CarouselViewHolder (itemView: View) : BaseViewHolder(itemView) {
        val context: Context
        val sectionTitle: AppCompatTextView
        val sectionSubTitle: AppCompatTextView
        val sliderView: SliderView

        init {
            sectionTitle = itemView.findViewById(R.id.section_title)
            sectionSubTitle = itemView.findViewById(R.id.section_sub_title)
            sliderView = itemView.findViewById<SliderView>(R.id.home_bilal_ad)
            context = itemView.context
        }

        override fun bind(homecontent: HomeContent){
            sectionTitle.text = if (resIdByName(context, homecontent.sectionName, "string") != 0) context.getString(
                resIdByName(context, homecontent.sectionName, "string")
            ) else homecontent.sectionNameText
            var subTitled = if (resIdByName(context, homecontent.sectionSubTitle, "string") != 0) context.getString(
                resIdByName(context, homecontent.sectionSubTitle, "string")
            ) else homecontent.sectionSubTitleText

            // The subtitle is hidden when the resolved text is null or empty, in the same way as
            // in MessageViewHolder.
            if(subTitled != null && "" != subTitled){
                sectionSubTitle.visibility = View.VISIBLE;
                sectionSubTitle.setText( subTitled)
            }else{
                sectionSubTitle.visibility = View.GONE;
            }

            // The slider height comes from the entry as a pixel count, and sectionHeight must be
            // non-null or the !! throws.
            val params = sliderView.layoutParams
// Sets the height to the specified *pixels*
            params.height =  homecontent.sectionHeight!!.toInt();
            sliderView.layoutParams = params
            // A fresh slider adapter is set on every bind, so a recycled carousel always shows the
            // current entry's sectionContent.
            sliderView.setSliderAdapter(
                BilalAdSliderAdapter(
                    context,
                    homecontent.sectionContent
                )
            )
            sliderView.setIndicatorAnimation(
                IndicatorAnimationType.WORM
            )
            // Slides advance every two seconds once auto-cycling starts below.
            sliderView.setScrollTimeInSec(
                2
            )
            sliderView.startAutoCycle()
        }
    }

    /**
     * Replaces the three lists but does not notify the adapter, so the caller must trigger a
     * refresh afterwards; when appSettings is null, the current data is kept.
     */
    fun updateData(applicationSettings:ApplicationSettings) {
        if(applicationSettings.appSettings != null){
            homeContents = applicationSettings.appSettings.homeContent
            dailyVerses = applicationSettings.appSettings.dailyVersetSettings
            dailyHadiths = applicationSettings.appSettings.dailyHadithSettings
        }
    }

}
