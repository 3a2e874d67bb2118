package com.lansalio.bilalmuezzinapp.ui.quran

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.util.quran.QuranPage

/**
 * A page of the reader in mushaf mode: the mushaf page.
 */
class QuranMushafFragment : Fragment(), QuranPage {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_quran_mushaf, container, false)
}
