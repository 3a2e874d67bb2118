package com.lansalio.bilalmuezzinapp.data

import android.content.Context
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils

/**
 * Names and suras of the pages, as the reader shows them.
 */
class QuranDisplayData(private val quranInfo: QuranInfo) {

    /**
     * The sura of the first aya of the page; 1 for a page that is not in the mushaf.
     */
    fun safelyGetSuraOnPage(page: Int): Int =
        if (page in 1..quranInfo.numberOfPages) QuranUtils.PAGE_SURA_START[page - 1] else 1

    fun getSuraName(context: Context, sura: Int, wantPrefix: Boolean): String =
        QuranUtils.getInstance(context).getSuraName(context, sura, wantPrefix, false)
}
