package com.lansalio.bilalmuezzinapp.util.quran

import android.content.Context
import android.content.Intent
import com.lansalio.bilalmuezzinapp.data.QuranInfo
import com.lansalio.bilalmuezzinapp.data.model.QariItem
import com.lansalio.bilalmuezzinapp.data.model.SuraAyah
import com.lansalio.bilalmuezzinapp.service.AudioService
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils

/**
 * The reader's audio helpers: where a playback from an aya ends, the recitators, the service's
 * commands.
 */
class AudioUtils(private val quranInfo: QuranInfo, private val quranFileUtils: QuranFileUtils) {

    /**
     * The last aya to play from start: the end of its page, or of its sura. Null for a start that
     * is not in the Quran.
     */
    fun getLastAyahToPlay(start: SuraAyah, page: Int, mode: Int, isDualPages: Boolean): SuraAyah? {
        if (start.sura !in 1..QuranUtils.SURA_NUM_AYAHS.size) {
            return null
        }
        if (mode == LOOKAHEAD_PAGE && page < quranInfo.numberOfPages) {
            val nextSura = QuranUtils.PAGE_SURA_START[page]
            val nextAyah = QuranUtils.PAGE_AYAH_START[page]
            return if (nextAyah > 1) SuraAyah(nextSura, nextAyah - 1)
            else SuraAyah(nextSura - 1, QuranUtils.SURA_NUM_AYAHS[nextSura - 2])
        }
        return SuraAyah(start.sura, QuranUtils.SURA_NUM_AYAHS[start.sura - 1])
    }

    fun getQariList(context: Context): List<QariItem> = ApplicationUtils.getRecitatorList(context, false)

    fun getAudioIntent(context: Context, action: String): Intent =
        Intent(context, AudioService::class.java).setAction(action)

    companion object {
        const val LOOKAHEAD_PAGE = 1
        const val LOOKAHEAD_SURA = 2
    }
}
