/*
 * Shows a bottom sheet with a horizontal row of Quran background themes. onCreateDialog clears the
 * background of the sheet's container each time the dialog is shown, so the container paints
 * nothing behind the inflated layout. onCreateView inflates the layout, loads the background list
 * and binds it to the RecyclerView with spacing between items.
 */
package com.lansalio.bilalmuezzinapp.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.ui.adapter.quran.QuranThemeSettingsAdapter
import com.lansalio.bilalmuezzinapp.ui.decorators.MarginItemDecoration
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class QuranAudioBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var recyclerView: RecyclerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The container is looked up when the dialog is shown, after its content is in place. The
        // cast assumes that design_bottom_sheet is a FrameLayout.
        dialog.setOnShowListener {
            val bottomSheetInternal =
                dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_quran_audio_settings, container, false)
        recyclerView = view.findViewById(R.id.quran_theme_list)
        val items = ApplicationUtils.getQuranBackgroundList(context)
        recyclerView.isNestedScrollingEnabled = false;
        // Horizontal and not reversed, so items run left to right in list order.
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = QuranThemeSettingsAdapter(items!!)
        // The spacing is read in pixels from a dimension resource, so it follows screen density.
        // It goes only into the decoration's second margin argument, and the other three are zero.
        val spaceInPixel = recyclerView.resources.getDimensionPixelSize(R.dimen.item_large_size_spacing)
        recyclerView.addItemDecoration(
            MarginItemDecoration(
                0, spaceInPixel,
                0, 0
            )
        )
        return view
    }
}
