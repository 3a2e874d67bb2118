/*
 * Fills a grid of sura cards from a list of SuraDetails, each card showing the sura name and an
 * image drawable looked up from its position. Tapping a card opens QuranReadingListeningActivity
 * and passes that card's position as the "sura_index" extra.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.quran

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.QuranReadingListeningActivity
import com.lansalio.bilalmuezzinapp.ui.model.quran.SuraDetails

class QuranHomeSurasAdapter(
    private val context: Context, private val suraListDetails: List<SuraDetails>
) : RecyclerView.Adapter<QuranHomeSurasAdapter.BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_view_quran_home_sura, parent, false)
        return SurasSectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(suraListDetails[position])
    }

    override fun getItemCount(): Int = suraListDetails.size


    /**
     * Resolves a resource id by name and type within this context's package. A null name returns 0
     * without a lookup, and Resources.getIdentifier returns 0 when no such resource exists.
     */
    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)
        }
        return 0
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: SuraDetails)
    }

    inner class SurasSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var suraName: AppCompatTextView = itemView.findViewById(R.id.sura_name)
        var suraNameImage: AppCompatImageView = itemView.findViewById(R.id.quran_name_image)


        override fun bind(item: SuraDetails) {
            suraName.text = item.name
            // The drawable name is one-based, so the item at position 0 loads "sura_1" and the
            // item at position 4 loads "sura_5".
            suraNameImage.setImageResource(context.resIdByName("sura_"+(adapterPosition+1),"drawable"))
            itemView.setOnClickListener {
                // Handle item click
                val intent = Intent(itemView.context, QuranReadingListeningActivity::class.java)
                // The extra is the zero-based adapter position read at click time, so the card
                // showing "sura_1" sends 0.
                intent.putExtra("sura_index", adapterPosition)
                itemView.context.startActivity(intent)
            }
        }

    }
}
