package com.lansalio.bilalmuezzinapp.managers.commons;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's own downloader (not android.app.DownloadManager). It fetches the files of a
 * DownloadRequest off the main thread, with a progress dialog over the calling screen, then tells
 * the listener on the main thread. A URL without a scheme ("adhans/...", "aid/...",
 * "translations/...") is a path on the app's download server. A folder URL (ending in "/") is a
 * recitator's recitation: its aya files "SSSAAA.mp3" of every sura go into the local folder.
 * One shared instance per process; getInstance repoints it to the latest context.
 */
public class DownloadManager {

    public static final String DOWNLOAD_SERVER = "http://download.adhan-service.example/";

    public interface DownloadManagerListener {
        /**
         * After downloadFile, with the local path of the file.
         */
        void onDownloadCompleted(String fileUri);

        /**
         * After downloadFiles, once every file of the request is saved.
         */
        void onDownloadCompleted();
    }

    private static DownloadManager sharedInstance;

    private Context context;
    private DownloadManagerListener listener;

    public static DownloadManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new DownloadManager(context);
        } else {
            sharedInstance.context = context;
        }
        return sharedInstance;
    }

    private DownloadManager(Context context) {
        this.context = context;
    }

    public void setDownloadManagerListener(DownloadManagerListener listener) {
        this.listener = listener;
    }

    public void downloadFile(DownloadRequest downloadRequest) {
        new DownloadTask(downloadRequest, false).execute();
    }

    public void downloadFiles(DownloadRequest downloadRequest) {
        new DownloadTask(downloadRequest, true).execute();
    }

    private static String getAbsoluteUrl(String url) {
        return url.contains("://") ? url : DOWNLOAD_SERVER + url;
    }

    private static Map<String, String> files(DownloadRequest downloadRequest) {
        Map<String, String> files = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : downloadRequest.getDownloadUrlDist().entrySet()) {
            if (!entry.getKey().endsWith("/")) {
                files.put(entry.getKey(), entry.getValue());
                continue;
            }
            for (int sura = 1; sura <= QuranUtils.SURA_NUM_AYAHS.length; sura++) {
                for (int aya = 1; aya <= QuranUtils.SURA_NUM_AYAHS[sura - 1]; aya++) {
                    String name = String.format(Locale.US, "%03d%03d.mp3", sura, aya);
                    files.put(entry.getKey() + name, new File(entry.getValue(), name).getPath());
                }
            }
        }
        return files;
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        private final DownloadRequest downloadRequest;
        private final boolean allFiles;
        private ProgressDialog progressDialog;

        DownloadTask(DownloadRequest downloadRequest, boolean allFiles) {
            this.downloadRequest = downloadRequest;
            this.allFiles = allFiles;
        }

        @Override
        protected void onPreExecute() {
            // A dialog needs a window, so it is shown only over an activity.
            if (context instanceof Activity) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(downloadRequest.getName());
                try {
                    progressDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Map<String, String> files = files(downloadRequest);
            int done = 0;
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                try {
                    download(getAbsoluteUrl(entry.getKey()), file, files.size() == 1);
                    if (files.size() > 1) {
                        publishProgress(++done * 100 / files.size());
                    }
                } catch (Exception e) {
                    // A partial file would pass the callers' exists() checks.
                    file.delete();
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        /**
         * @param progress whether the progress follows this file's bytes (a request of one file)
         */
        private void download(String url, File file, boolean progress) throws Exception {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : downloadRequest.getSize();
            InputStream input = connection.getInputStream();
            OutputStream output;
            try {
                output = new BufferedOutputStream(new FileOutputStream(file));
            } catch (Exception e) {
                input.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    done += read;
                    if (progress && total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                output.close();
                input.close();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!result || listener == null) {
                return;
            }
            if (allFiles) {
                listener.onDownloadCompleted();
            } else {
                listener.onDownloadCompleted(downloadRequest.getElementByIndex(0));
            }
        }
    }
}
