package com.lansalio.bilalmuezzinapp.data

import com.lansalio.bilalmuezzinapp.data.quran.MadaniQuranData

/**
 * Where suras and ayas fall on the pages of a mushaf. Pager positions are pages less one.
 */
class QuranInfo(private val quranData: MadaniQuranData) {

    val numberOfPages: Int = quranData.pageSuraStart.size

    /**
     * The page holding the aya: the last page that opens at or before it.
     */
    fun getPageFromSuraAyah(sura: Int, ayah: Int): Int {
        var page = 1
        while (page < numberOfPages && startsAtOrBefore(page + 1, sura, ayah)) {
            page++
        }
        return page
    }

    fun getPageNumberForSura(sura: Int): Int = getPageFromSuraAyah(sura, 1)

    fun getFirstAyahOnPage(page: Int): Int = quranData.pageAyahStart[page - 1]

    /**
     * The suras whose first aya is on the page.
     */
    fun getListOfSurahWithStartingOnPage(page: Int): MutableList<Int> =
        (1..quranData.suraNumAyahs.size).filter { getPageNumberForSura(it) == page }.toMutableList()

    fun getPositionFromPage(page: Int, isDualPages: Boolean): Int = page - 1

    fun getPageFromPosition(position: Int, isDualPages: Boolean): Int = position + 1

    private fun startsAtOrBefore(page: Int, sura: Int, ayah: Int): Boolean {
        val pageSura = quranData.pageSuraStart[page - 1]
        return pageSura < sura || (pageSura == sura && quranData.pageAyahStart[page - 1] <= ayah)
    }
}
