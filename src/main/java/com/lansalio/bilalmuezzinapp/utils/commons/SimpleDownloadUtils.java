/*
 * Keeps one shared instance and hands each entry of a DownloadRequest to the system
 * DownloadManager. Each entry maps a source URL to the local file path it is saved to.
 */
package com.lansalio.bilalmuezzinapp.utils.commons;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;

import java.io.File;
import java.util.Map;

/**
 * Hands each file of a request to the system DownloadManager, which broadcasts
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE when one is saved.
 */
public class SimpleDownloadUtils {

    private static SimpleDownloadUtils sharedInstance;
    private Context context;

    public static SimpleDownloadUtils getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SimpleDownloadUtils();
        }
        // Replaced on every getInstance call and reduced to the application context, so the
        // instance never holds on to an Activity.
        sharedInstance.context = context.getApplicationContext();
        return sharedInstance;
    }

    public void downloadFile(DownloadRequest downloadRequest) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Map<String, String> downloadUrlDist = downloadRequest.getDownloadUrlDist();
        // Makes one enqueue per map entry, so a request with three URLs starts three separate
        // downloads, in the map's iteration order.
        for (String url : downloadUrlDist.keySet()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(new File(downloadUrlDist.get(url))));
            downloadManager.enqueue(request);
        }
    }
}
