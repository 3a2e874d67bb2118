/*
 * Shows a list of MovieModel entries in a RecyclerView, one row per entry, each inflated from the
 * same home Quran item layout. Each row's holder looks up its three text views once, and binding
 * copies the entry's title, genre and year into them.
 */
package com.lansalio.bilalmuezzinapp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.ui.models.MovieModel

internal class HomeQuranAdapter(private var moviesList: List<MovieModel>) : RecyclerView.Adapter<HomeQuranAdapter.MyViewHolder>() {

    var itemAsListViewType = 0
        private set
    val groupHeaderViewType = 1
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Looks up the views once per inflated row, so rebinding a recycled row only has to set the
     * text.
     */
    internal inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)
        var year: TextView = view.findViewById(R.id.year)
        var genre: TextView = view.findViewById(R.id.genre)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recycler_view_home_quran, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position indexes moviesList directly, so it must be below getItemCount, which is the
        // list size.
        val movie = moviesList[position]
        holder.title.text = movie.title
        holder.genre.text = movie.genre
        holder.year.text = movie.year
    }

    override fun getItemCount(): Int {
        return moviesList.size
    }
}
