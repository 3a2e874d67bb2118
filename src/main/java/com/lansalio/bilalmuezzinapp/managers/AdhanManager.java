/*
 * Holds the catalogue of prayer notification sounds (adhans) and each prayer's chosen sound id,
 * and turns ids into titles, alarm types, durations and playable Uris. The catalogue is read
 * lazily from ApplicationSettings; each prayer's choice is stored in default SharedPreferences
 * under a key built from the prayer's ordinal. Ids 0 to 3 double as the NOTIFICATION_TYPE
 * constants, and larger ids are looked up in the catalogue's id, type, filename, name and duration
 * fields. getInstance hands out one shared instance and swaps in the latest Context and listener.
 * Sounds that are not bundled are downloaded through the system DownloadManager or
 * DownloadFileTask. The download-id map and the per-prayer pending keys let the completion
 * callbacks route a finished file back to every prayer that asked for it.
 */
package com.lansalio.bilalmuezzinapp.managers;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdhanManager {

    /**
     * Ids 0 to 3 are both alarm types and reserved sound ids; getAdhanTitle and getAdhanUri branch
     * on these values directly.
     */
    public final static int NOTIFICATION_TYPE_NONE = 0;
    public final static int NOTIFICATION_TYPE_SILENT = 1;
    public final static int NOTIFICATION_TYPE_BEEP = 2;
    public final static int NOTIFICATION_TYPE_ADHAN = 3;

    /**
     * Returned by getAdhanDuration for an index of -1, when the catalogue is missing, or when the
     * id has no catalogue entry.
     */
    final static int DEFAULT_ADHAN_DURATION = 240000;

    /**
     * Static, yet assigned in the constructor, so it stays null until the first getInstance call.
     */
    private static String mDownloadServer;

    private DownloadListener mListener;

    private static AdhanManager mInstance;

    private Context context;

    private SharedPreferences mPrefs;

    private Set<String> mUnlockedAdhans;

    /**
     * Lazy cache of the catalogue's "adhans" array; clearAllAdhans resets it so the next
     * getAllAdhans reloads it.
     */
    private JSONArray mAdhans;
    /**
     * Maps a DownloadManager queue id to the adhan id being fetched. getCurrentDownloads creates
     * it and fills it from the system's live downloads.
     */
    private Map<Long, Integer> mDownloadingAdhans;

    /**
     * Cached separately from mAdhans, so clearAllAdhans does not reset it.
     */
    private JSONArray prayerNotifications;

    public interface DownloadListener {
        void onDownloadStarted();

        void onDownloadCompleted(Prayer type, int adhanId);
    }

    private AdhanManager(Context context, DownloadListener listener) {
        this.context = context;

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mDownloadServer = "http://download.adhan-service.example/";
        refreshUnlockedAdhans();
        setListener(listener);
    }

    /**
     * The first call builds the instance with this context. Later calls replace the context and,
     * if non-null, the listener; each call rescans the running downloads through setListener.
     */
    public static AdhanManager getInstance(Context context, DownloadListener listener) {
        if (mInstance == null) {
            mInstance = new AdhanManager(context, listener);
        } else {
            mInstance.setContext(context);
            mInstance.setListener(listener);
        }
        return mInstance;
    }

    @SuppressLint("UseSparseArrays")
    private void getCurrentDownloads() {
        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return;
        }

        if (mDownloadingAdhans == null) {
            mDownloadingAdhans = new HashMap<>();
        }

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor cursor = dm.query(query);
        if (cursor == null) {
            return;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (!isFreeAdhan(adhan.getInt("id"))) {
                    String url = "file://" + getAdhanDirectory() + "/" + adhan.getString("filename");
                    // For each catalogue entry the whole cursor is walked again, so the cost is
                    // catalogue size times active downloads.
                    for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // The comparison ignores case because it is a plain string match of the
                        // full URI.
                        if (localUri != null && localUri.equalsIgnoreCase(url)) {
                            mDownloadingAdhans.put(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)), adhan.getInt("id"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null listener keeps the previous one. The rescan still runs on every call, including the
     * one from the constructor.
     */
    public void setListener(DownloadListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        getCurrentDownloads();
    }

    public JSONArray getAllAdhans() {
        if (mAdhans == null) {
            try {
                // A missing dictionary (NullPointerException) or a missing key (JSONException)
                // both leave the cache null. The next call then tries again.
                mAdhans = ApplicationSettings.getInstance(context).getAdhansDict().getJSONArray("adhans");
            } catch (JSONException e) {
                mAdhans = null;
                e.printStackTrace();
            } catch (NullPointerException e) {
                mAdhans = null;
                e.printStackTrace();
            }
        }
        return mAdhans;
    }

    public JSONArray getPrayerNotifications() {
        if (prayerNotifications == null) {
            try {
                prayerNotifications = ApplicationSettings.getInstance(context).getAdhansDict().getJSONArray("prayer_notifications");
            } catch (JSONException e) {
                prayerNotifications = null;
                e.printStackTrace();
            } catch (NullPointerException e) {
                prayerNotifications = null;
                e.printStackTrace();
            }
        }
        return prayerNotifications;
    }

    public void clearAllAdhans() {
        mAdhans = null;
    }

    public boolean isAdhanShia(int adhanId) {
        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return false;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                // True only when the entry has this id, is of the ADHAN type and has "shia_only"
                // set; a missing flag reads as false.
                if (adhan.getInt("id") == adhanId && adhan.getInt("type") == AdhanManager.NOTIFICATION_TYPE_ADHAN && adhan.optBoolean("shia_only")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The argument is a Prayer ordinal, not a sound id. For example, an ordinal whose prayer
     * stores id 2 (beep) returns 0, while a stored id of 7 returns entry 7's "duration" field.
     */
    public int getAdhanDuration(int notificationType) {
        if (notificationType == -1) {
            return DEFAULT_ADHAN_DURATION;
        }

        Prayer prayerType = Prayer.values()[notificationType];
        int id = getAdhanId(prayerType);

        // Ids 0 to 3 are the built-in notification kinds and carry no playback length.
        if (id <= 3) {
            return 0;
        }

        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return DEFAULT_ADHAN_DURATION;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (id == adhan.getInt("id")) {
                    return adhan.getInt("duration");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_ADHAN_DURATION;
    }

    /**
     * Per-prayer defaults when nothing is stored: Dhuhr and Asr fall back to silent, Dhuha and
     * Qiyaam to none, and every other prayer to sound id 4. Because the key uses the enum ordinal,
     * reordering Prayer would shift every saved choice.
     */
    public int getAdhanId(Prayer prayerType) {
        int id;
        if (prayerType == Prayer.DHUHR || prayerType == Prayer.ASR) {
            id = mPrefs.getInt("notification_id_" + prayerType.ordinal(), NOTIFICATION_TYPE_SILENT);
        } else if (prayerType == Prayer.DHUHA || prayerType == Prayer.QIYAAM) {
            id = mPrefs.getInt("notification_id_" + prayerType.ordinal(), NOTIFICATION_TYPE_NONE);
        } else {
            id = mPrefs.getInt("notification_id_" + prayerType.ordinal(), 4);
        }

        return id;
    }

    public int getAlarmType(Prayer prayerType) {
        return getAlarmType(getAdhanId(prayerType));
    }

    /**
     * Returns silent when the catalogue is unavailable, but none when the catalogue loads and the
     * id is not in it.
     */
    public int getAlarmType(int id) {
        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return NOTIFICATION_TYPE_SILENT;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (id == adhan.getInt("id")) {
                    return adhan.getInt("type");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NOTIFICATION_TYPE_NONE;
    }

    /**
     * Ids 0 to 2 have no file. For id 3 and above the entry's filename is returned, or an empty
     * string if the entry has no filename field.
     */
    public String getAdhanFileName(int id) {
        if (id > NOTIFICATION_TYPE_BEEP) {
            JSONArray adhans = getAllAdhans();
            if (adhans == null) {
                return null;
            }

            for (int i = 0; i < adhans.length(); i++) {
                try {
                    JSONObject adhan = adhans.getJSONObject(i);
                    if (id == adhan.getInt("id")) {
                        return adhan.optString("filename");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Ids above 3 need a matching entry of the ADHAN type to get a name; otherwise the result
     * stays null. Ids 0 to 3 map to localized labels, and negative ids return null.
     */
    public String getAdhanTitle(int id) {
        String title = null;

        if (id > NOTIFICATION_TYPE_ADHAN) {
            JSONArray adhans = getAllAdhans();
            if (adhans == null) {
                return null;
            }

            for (int i = 0; i < adhans.length(); i++) {
                try {
                    JSONObject adhan = adhans.getJSONObject(i);
                    if (id == adhan.getInt("id") && adhan.getInt("type") == NOTIFICATION_TYPE_ADHAN) {
                        title = adhan.getString("name");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == NOTIFICATION_TYPE_NONE) {
            title = context.getString(R.string.none);
        } else if (id == NOTIFICATION_TYPE_SILENT) {
            title = context.getString(R.string.prayer_time_notification_type_silent);
        } else if (id == NOTIFICATION_TYPE_BEEP) {
            title = context.getString(R.string.prayer_time_notification_type_beep);
        } else if (id == NOTIFICATION_TYPE_ADHAN) {
            title = context.getString(R.string.prayer_time_notification_type_longbeep);
        }

        return title;
    }

    /**
     * Creating the folder is a side effect of every call, so callers can build file paths from the
     * result right away.
     */
    private String getAdhanDirectory() {
        String path = context.getExternalFilesDir(null) + "/Download/Adhans";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public Uri getAdhanUri(Prayer prayer) {
        return getAdhanUri(getAdhanId(prayer), false);
    }

    /**
     * Resolution order: ids below 2 return null; id 2 returns the system's default notification
     * sound; a free catalogue sound returns a raw resource; a downloaded sound returns its file;
     * and only when resource is true does a missing sound return its download URL.
     */
    public Uri getAdhanUri(int id, boolean resource) {
        if (id < NOTIFICATION_TYPE_BEEP) {
            return null;
        } else if (id == NOTIFICATION_TYPE_BEEP) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return null;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (id == adhan.getInt("id")) {
                    // Free adhans are bundled as raw resources
                    if (isFreeAdhan(id)) {
                        String filename = adhan.getString("filename");
                        filename = filename.split("\\.")[0].toLowerCase();
                        int fileId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
                        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                context.getPackageName() + '/' + fileId);
                    } else if (doesAdhanFileExist(id)) {
                        File file = new File(getAdhanDirectory(), adhan.getString("filename"));
                        return Uri.fromFile(file);
                    }

                    if (resource) {
                        return Uri.parse(getAdhanDownloadUrl(id));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Free ids always count as present because they ship as raw resources; other ids check their
     * file in the adhan directory.
     */
    private boolean doesAdhanFileExist(int id) {
        if (isFreeAdhan(id)) {
            return true;
        }

        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return false;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (id == adhan.getInt("id")) {
                    File file = new File(getAdhanDirectory(), adhan.getString("filename"));
                    return file.exists();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Free ids, and ids with no catalogue entry, return null, which downloadAdhan and
     * DownloadFileTask treat as "nothing to download".
     */
    private String getAdhanDownloadUrl(int id) {
        JSONArray adhans = getAllAdhans();
        if (adhans == null) {
            return null;
        }

        if (!isFreeAdhan(id)) {
            for (int i = 0; i < adhans.length(); i++) {
                try {
                    JSONObject adhan = adhans.getJSONObject(i);
                    if (id == adhan.getInt("id")) {
                        return mDownloadServer + "/adhan/" + adhan.getString("filename");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void downloadAdhan(Prayer type, int adhanId) {
        downloadAdhan(type, adhanId, true);
    }

    /**
     * Does nothing when there is no URL or a queue entry already exists for this id, so calling it
     * twice does not enqueue two downloads. The pending key per prayer name lets
     * onDownloadCompleted tell which prayer types requested the sound.
     */
    public void downloadAdhan(Prayer type, int adhanId, boolean foreground) {
        String url = getAdhanDownloadUrl(adhanId);
        if (mDownloadServer == null || url == null || getDownloadQueueId(adhanId) != null) {
            return;
        }

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The foreground flag is saved per adhan id so that code handling the completion can tell
        // the two kinds of download apart.
        mPrefs.edit().putBoolean("is_background_download_" + adhanId, !foreground).apply();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setDescription(getAdhanTitle(adhanId));
        request.setVisibleInDownloadsUi(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        File folder = new File(getAdhanDirectory());
        folder.mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(folder, getAdhanFileName(adhanId))));

        long id = dm.enqueue(request);
        // Relies on getCurrentDownloads having created the map.
        mDownloadingAdhans.put(id, adhanId);
        mPrefs.edit().putInt("downloading_adhan_id_for_" + type.name(), adhanId).apply();
        if (mListener != null) {
            mListener.onDownloadStarted();
        }
    }

    /**
     * Walks the map linearly and returns the first queue id mapped to this adhan; null means it is
     * not queued.
     */
    public Long getDownloadQueueId(int adhanId) {
        if (mDownloadingAdhans != null) {
            for (long id : mDownloadingAdhans.keySet()) {
                if (mDownloadingAdhans.get(id) == adhanId) {
                    return id;
                }
            }
        }
        return null;
    }

    private void removeQueueId(int adhanId) {
        if (mDownloadingAdhans != null) {
            Long id = getDownloadQueueId(adhanId);
            if (id != null) {
                mDownloadingAdhans.remove(id);
            }
        }
    }

    /**
     * The reverse of the destination path built in downloadAdhan; -1 means the URI is null, the
     * catalogue is missing, or no non-free entry matches.
     */
    private int getAdhanIdFromLocalUri(String uri) {
        JSONArray adhans = getAllAdhans();
        if (adhans == null || uri == null) {
            return -1;
        }

        for (int i = 0; i < adhans.length(); i++) {
            try {
                JSONObject adhan = adhans.getJSONObject(i);
                if (!isFreeAdhan(adhan.getInt("id"))) {
                    String url = "file://" + getAdhanDirectory() + "/" + adhan.getString("filename");
                    if (uri.equalsIgnoreCase(url)) {
                        return adhan.getInt("id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only ids accepted by isAdhanUnlocked are stored. Otherwise, when fallbackDefault is true,
     * Fajr gets id 5, Dhuha gets 0 and every other prayer gets 4; when it is false the stored
     * preference is left unchanged.
     */
    public void setAdhanForPrayerType(Prayer type, int adhanId, boolean fallbackDefault) {
        if (isAdhanUnlocked(adhanId)) {
            mPrefs.edit().putInt("notification_id_" + type.ordinal(), adhanId).apply();
        } else if (fallbackDefault) {
            int newAdhanId = 0;
            if (type == Prayer.FAJR) {
                newAdhanId = 5;
            } else if (type == Prayer.DHUHA) {
                newAdhanId = 0;
            } else {
                newAdhanId = 4;
            }
            mPrefs.edit().putInt("notification_id_" + type.ordinal(), newAdhanId).apply();
        }
    }

    public boolean isAdhanUnlocked(int adhanId) {
        return isFreeAdhan(adhanId);
    }

    public boolean isDownloadingAdhan(int adhanId) {
        if (mDownloadingAdhans.containsValue(adhanId)) {
            return true;
        }
        return false;
    }

    /**
     * Every prayer whose pending key equals this id is handled: the listener decides what to do,
     * or, without a listener, the id is applied directly with no fallback. The key is then cleared
     * and the home-screen widgets are told to refresh, once for each matching prayer.
     */
    public void onDownloadCompleted(int adhanId) {
        removeQueueId(adhanId);

        for (Prayer type : Prayer.values()) {
            String key = "downloading_adhan_id_for_" + type.name();
            if (mPrefs.getInt(key, -1) == adhanId) {
                if (mListener != null) {
                    mListener.onDownloadCompleted(type, adhanId);
                } else {
                    setAdhanForPrayerType(type, adhanId, false);
                }
                mPrefs.edit().remove(key).apply();
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            }
        }
    }

    /**
     * URI-based entry point for DownloadManager completions; URIs that match no catalogue file are
     * ignored.
     */
    public void onDownloadCompleted(String uri) {
        int id = getAdhanIdFromLocalUri(uri);
        if (id != -1) {
            onDownloadCompleted(id);
        }
    }

    /**
     * A failure only drops the queue entry; the per-prayer pending keys stay in place.
     */
    public void onDownloadFailed(int adhanId) {
        removeQueueId(adhanId);
    }

    public void onDownloadFailed(String uri) {
        int id = getAdhanIdFromLocalUri(uri);
        if (id != -1) {
            onDownloadFailed(id);
        }
    }

    public void refreshUnlockedAdhans() {
    }

    /**
     * Ids 0, 1, 2, 4 and 5 are free; id 3 and ids from 6 up are not.
     */
    public boolean isFreeAdhan(int id) {
        return (id == NOTIFICATION_TYPE_NONE || id == NOTIFICATION_TYPE_SILENT || id == NOTIFICATION_TYPE_BEEP ||
                id == 4 || id == 5);
    }

    /**
     * Alternative to the DownloadManager path. It shows a non-cancelable progress dialog, streams
     * the file over HttpURLConnection on a worker thread, and routes the result to
     * onDownloadCompleted or onDownloadFailed on the main thread.
     */
    private class DownloadFileTask extends AsyncTask<Void, Integer, Boolean> {
        private Prayer type;
        private int adhanId;
        private ProgressDialog mProgressDialog;

        public boolean isRunning = false;

        public DownloadFileTask(Prayer type, int adhanId) {
            this.type = type;
            this.adhanId = adhanId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(context.getString(R.string.downloading_adhan, getAdhanTitle(adhanId)));

            // show throws BadTokenException when the context has no valid window, such as a
            // non-activity context; the download goes ahead without the dialog.
            try {
                mProgressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            if (mListener != null) {
                mListener.onDownloadStarted();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String url = getAdhanDownloadUrl(adhanId);
            if (mDownloadServer == null || url == null) {
                return false;
            }

            // Set only after the URL check, so an early false return never marks the task as
            // running.
            isRunning = true;

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }

                // A length of 0 aborts, while -1 (length unknown) still proceeds to download.
                int fileSize = connection.getContentLength();
                if (fileSize == 0) {
                    return false;
                }

                // The pending key is written only after a 200 response, so onDownloadCompleted
                // finds the requesting prayer only for downloads that actually started.
                mPrefs.edit().putInt("downloading_adhan_id_for_" + type.name(), adhanId).apply();

                InputStream input = connection.getInputStream();
                byte[] buffer = new byte[1024 * 1024];

                int bufferLength = 0;

                File file = new File(getAdhanDirectory(), getAdhanFileName(adhanId));
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
                // Copies in 1 MiB chunks until read returns -1 at end of stream.
                while ((bufferLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bufferLength);
                }
                output.flush();
                output.close();
                input.close();

                connection.disconnect();

                // Make the file readable for all.
                Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            isRunning = false;

            // The dialog is dismissed only after the completion or failure callback has run.
            if (result) {
                onDownloadCompleted(adhanId);
            } else {
                onDownloadFailed(adhanId);
            }

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
