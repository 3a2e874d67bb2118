package com.lansalio.bilalmuezzinapp.service.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells its listener how a download of the reader ends, from the local broadcasts
 * "com.garvalix.labs.androidquran.download.ProgressUpdate": "state" "success" or "error" with an
 * "errorCode", of downloads of this type.
 */
class DefaultDownloadReceiver(private val context: Context, private val downloadType: Int) : BroadcastReceiver() {

    private var listener: SimpleDownloadListener? = null

    fun setListener(listener: SimpleDownloadListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getIntExtra("downloadType", downloadType) != downloadType) {
            return
        }
        when (intent.getStringExtra("state")) {
            "success" -> listener?.handleDownloadSuccess()
            "error" -> listener?.handleDownloadFailure(intent.getIntExtra("errorCode", 0))
        }
    }

    interface SimpleDownloadListener {
        fun handleDownloadSuccess()
        fun handleDownloadFailure(errId: Int)
    }

    interface DownloadListener : SimpleDownloadListener {
        fun updateDownloadProgress(progress: Int, downloadedSize: Long, totalSize: Long)
        fun updateProcessingProgress(progress: Int, processFiles: Int, totalFiles: Int)
        fun handleDownloadTemporaryError(errorId: Int)
    }
}
