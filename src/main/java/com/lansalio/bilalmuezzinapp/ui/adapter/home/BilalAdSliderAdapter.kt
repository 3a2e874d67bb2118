/*
 * Feeds a ViewPager with one ImageView per slide, built on demand in instantiateItem and removed
 * in destroyItem; the view itself serves as the page key, which isViewFromObject checks by
 * identity.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.lansalio.bilalmuezzinapp.model.appsettings.SectionContent

/**
 * The slides of the home carousel: one image per item (remote image, else the drawable named by
 * icon); a tap opens its action (a web link, or an activity class with the first parameter).
 */
class BilalAdSliderAdapter(private val context: Context, private val slides: List<SectionContent>?) : PagerAdapter() {

    /**
     * A null list yields zero pages, so the pager never calls instantiateItem and the !! below is
     * not reached.
     */
    override fun getCount(): Int = slides?.size ?: 0

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val slide = slides!![position]
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        if (!slide.remoteIcom.isNullOrEmpty()) {
            Glide.with(context).load(slide.remoteIcom).into(image)
        } else {
            // getIdentifier returns 0 when no drawable has that name.
            image.setImageResource(context.resources.getIdentifier(slide.icon, "drawable", context.packageName))
        }
        image.setOnClickListener {
            // Any action starting with "http", https included, opens as a link; anything else must
            // be a full class name for Class.forName.
            val intent = if (slide.action.startsWith("http")) {
                Intent(Intent.ACTION_VIEW, Uri.parse(slide.action))
            } else {
                Intent(context, Class.forName(slide.action)).apply {
                    slide.parameters?.firstOrNull()?.let { putExtra(it.name, it.value) }
                }
            }
            // Needed because the context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
