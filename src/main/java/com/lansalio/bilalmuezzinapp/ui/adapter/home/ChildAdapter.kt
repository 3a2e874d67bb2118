/*
 * Renders a list of SectionContent entries as buttons, using one of four layouts for the whole
 * list, chosen by the sectionType string. getItemViewType maps that string to a code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes each
 * item to that holder's bind. Holders take images from a remote URL through Glide or from
 * resources looked up by name through resIdByName. They also install a click listener that opens a
 * URL, a web view screen or an activity named by the item's action. The recyclerView field is set
 * in onAttachedToRecyclerView and read by getHorizontalSpace, so pair holders rely on the adapter
 * being attached before binding.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.model.appsettings.SectionContent
import com.lansalio.bilalmuezzinapp.ui.WebViewActivity
import com.bumptech.glide.Glide

/**
 * services is read by position for binding and by SmallPairViewHolder to find the last two
 * positions; sectionType is compared as an exact string and never changes, so every row shares one
 * view type.
 */
class ChildAdapter(private val services: List<SectionContent>, private val sectionType: String) :
    RecyclerView.Adapter<ChildAdapter.BaseViewHolder>() {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val TYPE_CAROUSEL_PAIR_BOUTTON = 0
        const val TYPE_CAROUSEL_LARGE_BOUTTON = 1
        const val TYPE_CAROUSEL_MEDIUM_BOUTTON = 2
        const val TYPE_CAROUSEL_SMALL_BOUTTON = 3
    }

    /**
     * Holds the list this adapter is attached to; reading it before onAttachedToRecyclerView
     * throws UninitializedPropertyAccessException, and getHorizontalSpace reads it.
     */
    private lateinit var recyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Common parent so onBindViewHolder can call bind without knowing which layout was chosen;
     * inner so subclasses reach the adapter's services, resIdByName and getHorizontalSpace.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: SectionContent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {

            TYPE_CAROUSEL_PAIR_BOUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_home_service_small_pair_button, parent, false)
                SmallPairViewHolder(view)
            }
            TYPE_CAROUSEL_SMALL_BOUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_home_service_small_button, parent, false)
                SmallViewHolder(view)
            }
            TYPE_CAROUSEL_MEDIUM_BOUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_home_service_medium_button, parent, false)
                MediumViewHolder(view)
            }
            else -> {
                // Reached for TYPE_CAROUSEL_LARGE_BOUTTON and for any code not matched above.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_home_service_large_button, parent, false)
                LargeViewHolder(view)
            }
        }

    }

    override fun getItemCount(): Int = services.size

    /**
     * The position is ignored and the type depends only on sectionType: "mediumButton" gives 2 for
     * every row, while any string other than the three listed, including one differing only in
     * letter case, gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            "smallPairButton" == sectionType -> TYPE_CAROUSEL_PAIR_BOUTTON
            "mediumButton" == sectionType -> TYPE_CAROUSEL_MEDIUM_BOUTTON
            "smallButton" == sectionType -> TYPE_CAROUSEL_SMALL_BOUTTON
            else -> TYPE_CAROUSEL_LARGE_BOUTTON
        }

    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.bind(services[position])

    }



    /**
     * Looks up a resource id by name and type ("drawable" or "string") in this app's package; a
     * null name returns 0, and getIdentifier also returns 0 when no such resource exists, which
     * callers use to pick their text fallback.
     */
    fun Context.resIdByName(resIdName: String?, resType: String): Int {

        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)

        }
        return 0
    }

    /**
     * Only forwards to the superclass; when stable ids are on, getItemId below supplies them.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)

    }

    /**
     * Width inside the list's horizontal padding, e.g. width 1080 with padding 16 left and 24
     * right gives 1040.
     */
    private fun getHorizontalSpace(): Int {
        return (recyclerView.width - recyclerView.paddingRight) - recyclerView.paddingLeft
    }

    /**
     * The position itself is the id, so ids follow the position rather than the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Large button with image, title and subtitle; views are found once per holder and reused on
     * each bind.
     */
    inner class LargeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val serviceTitle: AppCompatTextView = itemView.findViewById(R.id.service_large_title)
        val serviceSubTitle: AppCompatTextView = itemView.findViewById(R.id.service_large_sub_title)
        val serviceImage: AppCompatImageView = itemView.findViewById(R.id.service_large_image)

        override fun bind(item: SectionContent) {
            val context = itemView.context

            // A non-empty remoteIcom is loaded with Glide; a null or empty one, or an exception
            // thrown by the Glide call itself, falls back to the drawable named by icon.
            item.remoteIcom?.let {
                if (it.isNotEmpty())
                    try {
                        Glide.with(context).load(it).into(serviceImage)
                    }
                    catch (e: Exception){
                        serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
                    }
                else
                    serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
            } ?: run {
                serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
            }


            // A title that names a string resource is shown from resources; otherwise titleText is
            // shown as given. resIdByName runs twice, once to test and once to fetch.
            serviceTitle.text =
                if (context.resIdByName(item.title, "string") != 0)
                    context.getString(context.resIdByName(item.title, "string"))
                else item.titleText
            serviceSubTitle.text =
                if (context.resIdByName(item.subTitle, "string") != 0)
                    context.getString(context.resIdByName(item.subTitle, "string"))
                else item.subTitleText
            // An action starting with "http" opens through ACTION_VIEW; anything else is taken as
            // a fully qualified class name, loaded with Class.forName and started as an activity.
            itemView.setOnClickListener {
                val action = item.action
                if (action.startsWith("http")) {
                    val uri = Uri.parse(action)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                    context.startActivity(intent)
                } else {
                    val c = Class.forName(action)
                    val intent =
                        Intent(itemView.context, c)
                    // Only the first entry of parameters is forwarded, as one extra keyed by its
                    // name.
                    if (item.parameters != null && item.parameters!![0] != null) {

                        val name = item.parameters!![0].name
                        val value = item.parameters!![0].value

                        intent.putExtra(name, value)
                    }

                    itemView.context.startActivity(intent)
                }
            }
        }
    }


    /**
     * Medium button shows only the drawable named by icon and a one-based episode number; it has
     * no remote image or title.
     */
    inner class MediumViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val serviceImage: AppCompatImageView = itemView.findViewById(R.id.service_medium_image)
        private val episodeNumber: AppCompatTextView = itemView.findViewById(R.id.episode_number)

        override fun bind(item: SectionContent) {
            val context = itemView.context
            serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))

            // adapterPosition is zero-based, so the first row shows "1" and the fifth "5".
            episodeNumber.text = (adapterPosition + 1).toString()
            itemView.setOnClickListener {
                val action = item.action
                if (action.startsWith("http")) {
                    val uri = Uri.parse(action)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                    context.startActivity(intent)
                } else {

                    val c = Class.forName(action)
                    val intent = Intent(itemView.context, c)
                    if (item.parameters != null && item.parameters!![0] != null) {
                        val name = item.parameters!![0].name
                        val value = item.parameters!![0].value
                        intent.putExtra(name, value)
                    }

                    itemView.context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Small button with image and title. Unlike the other holders, it supports a "webView" action
     * type and passes fixed extras chosen by icon name instead of the parameters list.
     */
    inner class SmallViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val serviceImage: AppCompatImageView = itemView.findViewById(R.id.service_small_image)
        private val serviceName: AppCompatTextView = itemView.findViewById(R.id.service_small_title)


        override fun bind(item: SectionContent) {
            val context = itemView.context
            item.remoteIcom?.let {
                if (it.isNotEmpty())
                    try {
                        Glide.with(context).load(it).into(serviceImage)
                    }
                    catch (e: Exception){
                        serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
                    }

                else
                    serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
            } ?: run {
                serviceImage.setImageResource(context.resIdByName(item.icon, "drawable"))
            }


            serviceName.text =
                if (context.resIdByName(item.title, "string") != 0)
                    context.getString(context.resIdByName(item.title, "string"))
                else item.titleText
            itemView.setOnClickListener {
                val action = item.action
                // actionType is checked first, so a "webView" item whose action starts with "http"
                // opens WebViewActivity with that action and titleText rather than the ACTION_VIEW
                // path.
                if ("webView" == item.actionType) {
                    val intent = Intent(itemView.context, WebViewActivity::class.java)
                    intent.putExtra(
                        "action", item.action
                    )
                    intent.putExtra("title", item.titleText)
                    itemView.context.startActivity(intent)
                } else if (action.startsWith("http")) {
                    val uri = Uri.parse(action)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                    context.startActivity(intent)
                } else {

                    val c = Class.forName(action)
                    val intent = Intent(itemView.context, c)
                    // Extras depend on the icon name: "meccatv" and "medinatv" each put 1 under
                    // their own key, "mosque" and "halal" set place_type to 1 and 0, and any other
                    // icon adds nothing.
                    if (item.icon=="meccatv"){
                        intent.putExtra("meccatv", 1)
                    }
                    if (item.icon=="medinatv"){
                        intent.putExtra("medinatv", 1)
                    }
                    if (item.icon=="mosque"){
                        intent.putExtra("place_type", 1)
                    }
                    if (item.icon=="halal"){
                        intent.putExtra("place_type", 0)
                    }
                    itemView.context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Card with name and description whose width is set per position so the final two cards can
     * span the list's inner width.
     */
    inner class SmallPairViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val serviceName: TextView = itemView.findViewById(R.id.service_name)
        val serviceDescription: TextView =
            itemView.findViewById(R.id.service_description)
        val imageView: ImageView = itemView.findViewById(R.id.service_image)
        /**
         * Width from the inflated layout, captured when the holder is created, so a recycled
         * holder that was stretched can be put back.
         */
        private val defaultWidth: Int = itemView.layoutParams.width


        override fun bind(item: SectionContent) {
            val context = itemView.context
            item.remoteIcom?.let {
                if (it.isNotEmpty())
                    try {
                        Glide.with(context).load(it).into(imageView)
                    }
                    catch (e: Exception){
                        imageView.setImageResource(context.resIdByName(item.icon, "drawable"))
                    }

                else
                    imageView.setImageResource(context.resIdByName(item.icon, "drawable"))
            } ?: run {
                imageView.setImageResource(context.resIdByName(item.icon, "drawable"))
            }


            serviceName.text =
                if (context.resIdByName(item.title, "string") != 0)
                    context.getString(context.resIdByName(item.title, "string"))
                else item.titleText
            serviceDescription.text =
                if (context.resIdByName(item.subTitle, "string") != 0)
                    context.getString(context.resIdByName(item.subTitle, "string"))
                else item.subTitleText
            // The cast matches the RecyclerView.LayoutParams type that RecyclerView gives its
            // children.
            val params = itemView.layoutParams as RecyclerView.LayoutParams

            // The last two items take the full visible width of the list
            if (adapterPosition == services.lastIndex || adapterPosition == services.lastIndex - 1) {
                // With five items lastIndex is 4, so positions 3 and 4 get getHorizontalSpace();
                // with one item lastIndex - 1 is -1, so only position 0 stretches.
                params.width = getHorizontalSpace()
                itemView.layoutParams = params
            } else if (params.width != defaultWidth) {
                // A holder reused from a stretched position still carries the wide width, so it is
                // reset; the check avoids reassigning params when the width already matches.
                params.width = defaultWidth
                itemView.layoutParams = params
            }

            // Same routing as the large button: "http" actions go to ACTION_VIEW, and any other
            // action is a class name started with the first parameter as an extra.
            itemView.setOnClickListener {
                val action = item.action
                if (action.startsWith("http")) {
                    val uri = Uri.parse(action)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                    context.startActivity(intent)
                } else {
                    val c = Class.forName(action)
                    val intent = Intent(itemView.context, c)
                    if (item.parameters != null && item.parameters!![0] != null) {
                        val name = item.parameters!![0].name
                        val value = item.parameters!![0].value
                        intent.putExtra(name, value)
                    }

                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
