/*
 * Lists Quran rows held by a view model shared with the host activity. The view is inflated first,
 * and the rows are attached once the view exists. Each new row list replaces the adapter.
 */
package com.lansalio.bilalmuezzinapp.ui.quran

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.ui.adapter.quran.QuranHomeAdapter

class QuranSuraFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView; // Recycler view principal

    // obtenir l'instance de quranHomeViewModel définit par l'activité
    private val quranHomeViewModel: QuranHomeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Infale le layout du fragment
        val view = inflater.inflate(R.layout.fragment_quran_home_sura, container, false)

        // obtenir les instances des composant de la vue
        recyclerView = view.findViewById(R.id.quran_home_recycler_view)

        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the observer to the view's lifetime. Every update
        // builds a fresh layout manager and adapter, so the list is rebuilt in full rather than
        // updated in place.
        quranHomeViewModel.quranRows.observe(viewLifecycleOwner) { rows ->
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = QuranHomeAdapter(rows)
        }

    }
}
