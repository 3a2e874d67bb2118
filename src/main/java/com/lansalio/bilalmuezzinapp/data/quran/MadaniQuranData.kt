package com.lansalio.bilalmuezzinapp.data.quran

import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils

/**
 * The Madani mushaf of 604 pages: the sura and aya that open each page, and the ayas of each sura.
 */
class MadaniQuranData {
    val pageSuraStart: IntArray = QuranUtils.PAGE_SURA_START
    val pageAyahStart: IntArray = QuranUtils.PAGE_AYAH_START
    val suraNumAyahs: IntArray = QuranUtils.SURA_NUM_AYAHS
}
