/*
 * Shows one preview image for each Quran background. A tap on a row passes that row's position to
 * the hosting QuranActivity2, which changes the background.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.quran

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.ui.QuranActivity2

class QuranThemeSettingsAdapter(private val quranThemelist:  List<QuranBackground>) : RecyclerView.Adapter<QuranThemeSettingsAdapter.BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycler_view_quran_theme_settings,
            parent,
            false
        )
        return QuranThemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(quranThemelist[position])
    }

    override fun getItemCount(): Int = quranThemelist.size

    /**
     * Looks up a resource id by name in the app package. It returns 0 for a null name, as
     * getIdentifier does for a name that is not found.
     */
    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)
        }
        return 0
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: QuranBackground)
    }

    inner class QuranThemeViewHolder(itemView: View) : BaseViewHolder(itemView){
        var themeImage: AppCompatImageView? = itemView.findViewById(R.id.theme_image)
        override fun bind(item: QuranBackground) {
            // The drawable name is the background's image name with "_preview" added.
            themeImage!!.setImageResource(itemView.context.resIdByName(item.backgroundImageName +"_preview", "drawable"));
            itemView.setOnClickListener {
                val context = itemView.context
                // A tap does nothing unless the row sits directly in a QuranActivity2.
                // adapterPosition is read when the tap happens, so it matches the row's current
                // place in the list.
                if (context is QuranActivity2) {
                    context.changeQuranBackground(adapterPosition)
                }
            }
        }
    }
}
