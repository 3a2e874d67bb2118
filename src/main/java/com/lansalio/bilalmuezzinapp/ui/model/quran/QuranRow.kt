package com.lansalio.bilalmuezzinapp.ui.model.quran

/**
 * A section of the Quran home list, by rowType: "QURAN_LAST_READING" (the sura last read),
 * "QURAN_FAVORITES", or the grid of quranSuraList.
 */
data class QuranRow(
    val rowType: String,
    val quranLastReading: SuraDetails?,
    val quranSuraList: List<SuraDetails>?
)
