/*
 * Builds a home screen list of sections from QuranRow entries, choosing each section's layout from
 * the row's rowType string. getItemViewType maps a row to one of three view type constants,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the row
 * to that holder's bind. The suras section contains its own nested RecyclerView, a two-column grid
 * filled by QuranHomeSurasAdapter. All of those nested lists share one recycled view pool owned by
 * this adapter.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter.quran

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.ui.decorators.MarginItemDecoration
import com.lansalio.bilalmuezzinapp.ui.model.quran.QuranRow

class QuranHomeAdapter(private val quranRows: List<QuranRow>) :
    RecyclerView.Adapter<QuranHomeAdapter.BaseViewHolder>() {

    // Define constants for view types
    companion object {
        /**
         * These values are both what getItemViewType returns and what onCreateViewHolder switches
         * on, so the two must stay in step.
         */
        private const val LAST_READING_SECTION = 0
        private const val FAVORITES_SECTION = 1
        private const val SURAS_SECTION = 2
    }


    /**
     * Shared by every nested suras RecyclerView this adapter binds, so sura item views scrapped by
     * one list can be reused by another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()


    // Create ViewHolder instances based on the view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            LAST_READING_SECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_quran_last_reading, parent, false)
                LastReadingSectionViewHolder(view)
            }
            FAVORITES_SECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_quran_favorites, parent, false)
                FavoritesSectionViewHolder(view)
            }
            SURAS_SECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_view_quran_suras, parent, false)
                SurasSectionViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    // Bind data to ViewHolder instances
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(quranRows[position])
    }

    // Return the total number of items
    override fun getItemCount(): Int = quranRows.size


    // Determine the view type for each item based on the row type
    override fun getItemViewType(position: Int): Int {
        // Any rowType other than the two named strings falls through to the suras section, view
        // type 2.
        return when (quranRows[position].rowType) {
            "QURAN_LAST_READING" -> LAST_READING_SECTION
            "QURAN_FAVORITES" -> FAVORITES_SECTION
            else -> SURAS_SECTION
        }
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: QuranRow)
    }

    inner class LastReadingSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val lastSuraTitle = itemView.findViewById<AppCompatTextView>(R.id.last_reading_section_sura)

        override fun bind(item: QuranRow) {
            lastSuraTitle.text = item.quranLastReading!!.name
        }


    }

    inner class FavoritesSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: QuranRow) {

        }

    }

    inner class SurasSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val recyclerView: RecyclerView = itemView.findViewById(R.id.quran_suras_section_recycler_view)


        override fun bind(item: QuranRow) {
            // Turns off the inner grid's own nested scrolling, so drag gestures scroll the outer
            // list instead.
            recyclerView.isNestedScrollingEnabled = false
            // A new vertical grid with two columns is set on every bind, replacing any layout
            // manager left from an earlier bind of this holder.
            val layoutManager = GridLayoutManager(recyclerView.context,2,GridLayoutManager.VERTICAL,false)
            recyclerView.layoutManager = layoutManager

            // The adapter, the shared pool and the margin decoration are only set up when
            // quranSuraList is not null.
            item.quranSuraList?.let {
                // RecyclerView setup
                val albumAdapter =
                    QuranHomeSurasAdapter(
                        recyclerView.context,
                        it
                    )
                recyclerView.adapter = albumAdapter

                // Additional settings
                recyclerView.setHasFixedSize(true)
                recyclerView.setRecycledViewPool(viewPool)

                val spacing = recyclerView.resources.getDimensionPixelSize(R.dimen.item_size_spacing)
                val spacingLarge = recyclerView.resources.getDimensionPixelSize(R.dimen.item_large_size_spacing)

                // Instantiate and apply MarginItemDecoration
                val itemDecoration = MarginItemDecoration(
                    0,
                    spacing,
                    spacingLarge,
                    0
                )
                // Holders are rebound as rows scroll back into view, so this count check stops the
                // margin decoration from being added again and doubling the spacing.
                if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(itemDecoration)
            }
        }


    }
}
