/*
 * Queues file downloads through Android's DownloadManager and checks whether they landed on disk.
 * A DownloadRequest maps each source URL to a local destination path. DownloadTask enqueues one
 * system download per entry on a background thread and records the returned ids in downloadId,
 * keyed from 0 in the map's iteration order. getProgress reads back the id at key 0, so a task
 * must have filled downloadId first. One shared instance holds the context used for system
 * services and storage paths.
 */
package com.lansalio.bilalmuezzinapp.utils.commons;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {

    private Context context;
    private static DownloadUtils sharedInstance;

    public Map<Integer, Long> downloadId;

    /**
     * The first call creates the instance. That context serves every later service and storage
     * lookup until another call replaces it.
     */
    public static DownloadUtils getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new DownloadUtils(context);
        } else {
            // keep the shared instance on the most recent context
            sharedInstance.context = context;
        }
        return sharedInstance;
    }

    private DownloadUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when every destination path exists. A null request gives false, and an
     * empty map gives true because the loop never runs.
     */
    public static boolean availableInLocal(DownloadRequest downloadRequest) {
        if (downloadRequest == null) {
            return false;
        }
        Map<String, String> downloadUrlDist = downloadRequest.getDownloadUrlDist();
        for (String url: downloadUrlDist.keySet()) {
            File file = new File(downloadUrlDist.get(url));
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both public download methods start the same task and differ only in name.
     */
    public void downloadSuraRecitation(DownloadRequest downloadRequest) {
        new DownloadTask(downloadRequest).execute();
    }

    public void downloadQuranTranslation(DownloadRequest downloadRequest) {
        new DownloadTask(downloadRequest).execute();
    }

    private class DownloadTask extends AsyncTask<List<Integer>, Void, Void>
    {
        private DownloadRequest downloadRequest;

        public DownloadTask(DownloadRequest downloadRequest) {
            this.downloadRequest = downloadRequest;
        }
        @Override
        protected Void doInBackground(List<Integer>... lists) {

            // Each run replaces the map, so ids from an earlier run are no longer reachable
            // through downloadId.
            downloadId = new HashMap<>();
            DownloadManager downloadmanager = (DownloadManager) context.
                    getSystemService(Context.DOWNLOAD_SERVICE);

            Map<String, String> downloadUrlDist = downloadRequest.getDownloadUrlDist();
            // Keys follow iteration order; for example, a three-entry request yields keys 0, 1 and
            // 2.
            int countId = 0;
            for (String url: downloadUrlDist.keySet()) {
                Uri Download_Uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                //Restrict the types of networks over which this download may proceed.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setDestinationUri(Uri.fromFile(new File(downloadUrlDist.get(url))));
                request.setVisibleInDownloadsUi(true);
                //Set the title of this download, to be displayed in notifications (if enabled).
                request.setTitle("My File");

                // enqueue returns the system's id at once, and the transfer continues in the
                // DownloadManager service after this task ends.
                Long reference = downloadmanager.enqueue(request);
                downloadId.put(countId, reference);
                countId += 1;
            }
            return null;
        }
    }

    public int getProgress() {
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query q = new DownloadManager.Query();
        // Only the download at key 0 is queried, so a multi-file request reports that one file's
        // progress.
        q.setFilterById(downloadId.get(0));
        Cursor cursor = downloadManager.query(q);
        cursor.moveToFirst();
        long bytes_downloaded = 0;
        long bytes_total = 0;
        // If the query found no row or a column is missing, reading throws, and the catch closes
        // the cursor and returns 0.
        try {
            bytes_downloaded = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            bytes_total = bytes_total + cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        } catch (Exception e) {
            cursor.close();
            return 0;
        }

        cursor.close();
        // For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
        // Multiplying before dividing keeps integer precision, and the zero check avoids division
        // by zero.
        if (bytes_total != 0) {
            return (int) ((bytes_downloaded * 100) / bytes_total);
        } else {
            return 0;
        }
    }

    public DownloadRequest getShahadaDownloadRequest() {
        String destination = null;
        // A null base directory means external storage is unavailable, so no request is built.
        if (getBaseDirectory() != null ) {
            destination = getAudioBaseDirectory() + "shahada";
        }
        if (destination == null) {
            return null;
        }
        File dir = new File(destination);
        // mkdirs also creates missing parents. If it fails, the request is abandoned as null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        Map<String, String> downloadUrlDist = new LinkedHashMap<>();
        String url = "https://media.example/shahada/Shahada.mp3";
        // The resulting path is <external files>/audio/shahada/arabic_shahada.mp3.
        String distination = dir + File.separator + "arabic_shahada" +".mp3";
        downloadUrlDist.put(url, distination);

        return new DownloadRequest(downloadUrlDist);
    }

    private String getAudioBaseDirectory() {
        String audioBaseDirectory = null;
        if (getBaseDirectory() != null ) {
            audioBaseDirectory = getBaseDirectory() + "audio/";
        }
        return audioBaseDirectory;
    }

    private String getBaseDirectory() {
        String baseDir = null;
        File externalDirectory = context.getExternalFilesDir(null);
        if (externalDirectory == null) {
            // external storage is not available
            return null;
        }
        String externalDirectoryPath = externalDirectory.getAbsolutePath();
        if (externalDirectoryPath != null) {
            // Adds a trailing separator so that callers can append "audio/" directly; for example,
            // /x/files becomes /x/files/.
            baseDir = externalDirectoryPath.endsWith(File.separator) ? externalDirectoryPath : externalDirectoryPath + File.separator;
        }
        return baseDir;
    }

}
