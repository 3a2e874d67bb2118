/*
 * Remembers one highlighted aya for each highlight type. The map holds a single entry per type, so
 * highlighting again with the same type replaces the previous aya.
 */
package com.lansalio.bilalmuezzinapp.ui.presenter

import com.lansalio.bilalmuezzinapp.data.QuranInfo
import com.lansalio.bilalmuezzinapp.data.model.SuraAyah
import com.lansalio.bilalmuezzinapp.ui.helper.HighlightType
import com.lansalio.bilalmuezzinapp.util.quran.QuranFileUtils

/**
 * Keeps the aya highlighted for each reason, for the pages to show.
 */
class AyahTrackerPresenter(private val quranInfo: QuranInfo, private val quranFileUtils: QuranFileUtils) {

    val highlights = mutableMapOf<HighlightType, SuraAyah>()

    fun highlightAyah(sura: Int, ayah: Int, type: HighlightType, scrollToAyah: Boolean) {
        highlights[type] = SuraAyah(sura, ayah)
    }
}
