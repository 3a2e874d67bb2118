package com.lansalio.bilalmuezzinapp.util.quran

import android.content.Context
import com.lansalio.bilalmuezzinapp.data.MadaniPageProvider
import com.lansalio.bilalmuezzinapp.data.model.QariItem
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils

/**
 * Where the reader's files are: a recitation downloaded to the device, else its server.
 */
class QuranFileUtils(
    val context: Context,
    private val pageProvider: MadaniPageProvider,
    private val quranScreenInfo: QuranScreenInfo,
    private val urlUtil: UrlUtil
) {
    /**
     * The folder of the qari's files for the sura: on the device when they are there, else the url.
     */
    fun getQariUrl(qari: QariItem, sura: Int): String =
        ApplicationUtils.getLocalUriAndCheckAvailbaleInLoacal(
            context, qari, QuranUtils.getInstance(context).allSuras[sura - 1]
        ) ?: qari.url
}
