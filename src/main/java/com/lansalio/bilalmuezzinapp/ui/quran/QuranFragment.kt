/*
 * Shows the Quran home screen by inflating its layout, setting the toolbar text and filling a
 * vertical list with rows from the view model. The views are looked up in onCreateView, and rows
 * are observed only from onViewCreated, so the lateinit fields are set before the observer can use
 * them.
 */
package com.lansalio.bilalmuezzinapp.ui.quran

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.ui.adapter.quran.QuranHomeAdapter

class QuranFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and the activity's other fragments share one
     * instance, and its loaded rows outlive the recreation of this fragment.
     */
    private val quranHomeViewModel: QuranHomeViewModel by activityViewModels()

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_quran_1, container, false)

        recyclerView = root.findViewById(R.id.quran_home_recycler_view)
        toolbar = root.findViewById(R.id.quran_toolbar)
        toolbar.title = getString(R.string.quran_icon_title)
        toolbar.subtitle = "Lecture et Audio"

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so updates stop once the view is destroyed. Each emission
        // installs a fresh layout manager and adapter, which replaces the whole list.
        quranHomeViewModel.quranRows.observe(viewLifecycleOwner, Observer {
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(view.context,LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = QuranHomeAdapter(it)

        })
    }
}
