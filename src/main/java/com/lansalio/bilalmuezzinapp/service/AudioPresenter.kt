package com.lansalio.bilalmuezzinapp.service

import android.content.Intent
import com.lansalio.bilalmuezzinapp.data.QuranDisplayData
import com.lansalio.bilalmuezzinapp.data.model.QariItem
import com.lansalio.bilalmuezzinapp.data.model.SuraAyah
import com.lansalio.bilalmuezzinapp.models.quran.QuranAudioRequest
import com.lansalio.bilalmuezzinapp.ui.QuranActivity2
import com.lansalio.bilalmuezzinapp.util.quran.AudioUtils
import com.lansalio.bilalmuezzinapp.util.quran.QuranFileUtils
import com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService

/**
 * Turns a play from the Kotlin reader into a request for the audio service: from start to end,
 * each aya played 1 + verseRepeat times, moving on to the next sura when the end lies in it.
 */
class AudioPresenter(
    private val quranDisplayData: QuranDisplayData,
    private val audioUtils: AudioUtils,
    private val quranFileUtils: QuranFileUtils
) : Presenter<QuranActivity2> {

    private var pagerActivity: QuranActivity2? = null
    private var lastRequest: QuranAudioRequest? = null

    fun play(
        start: SuraAyah, end: SuraAyah, qari: QariItem, verseRepeat: Int, rangeRepeat: Int,
        enforceRange: Boolean, shouldStream: Boolean
    ) {
        val url = if (shouldStream) qari.url else quranFileUtils.getQariUrl(qari, start.sura)
        val lastAyah = if (end.sura == start.sura) end.ayah else audioUtils.getLastAyahToPlay(start, 0, AudioUtils.LOOKAHEAD_SURA, false)!!.ayah
        val request = QuranAudioRequest(url, start, qari, "", lastAyah)
        request.verseRepeatCount = verseRepeat
        request.isAutoMoveToNextSura = end.sura > start.sura
        lastRequest = request
        play(request)
    }

    /**
     * A recitation needed has come: what was asked is played.
     */
    fun onDownloadSuccess() {
        lastRequest?.let { play(it) }
    }

    /**
     * Through the pager screen while it is shown, else straight to the service.
     */
    private fun play(request: QuranAudioRequest) {
        pagerActivity?.handlePlayback(request) ?: quranFileUtils.context.startService(
            Intent(quranFileUtils.context, MediaPlayerService::class.java)
                .setAction(MediaPlayerService.ACTION_PLAYBACK)
                .putExtra(MediaPlayerService.EXTRA_PLAY_INFO, request)
        )
    }

    override fun bind(what: QuranActivity2) {
        pagerActivity = what
    }

    override fun unbind(what: QuranActivity2) {
        if (pagerActivity === what) pagerActivity = null
    }
}
