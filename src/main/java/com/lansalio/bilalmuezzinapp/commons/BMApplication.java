/*
 * Performs process-wide startup. It installs MultiDex, initializes the UI and data models from
 * default shared preferences, and starts a background task that copies bundled SQLite databases
 * out of assets. It then initializes Places and registers a OneSignal handler that turns
 * notification taps into activity launches. onCreate stores the instance and the application
 * context in static fields, and the handler reads the context through getContext to start
 * activities. The handler checks action buttons first, then a URL or class name in the payload,
 * then a fixed set of screen keys, and falls back to the main screen.
 */
package com.lansalio.bilalmuezzinapp.commons;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.AidActivity;
import com.lansalio.bilalmuezzinapp.activities.AidCardsActivity;
import com.lansalio.bilalmuezzinapp.activities.IslamActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanAcivity;
import com.lansalio.bilalmuezzinapp.activities.ShareAppActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsNumberActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedEpisodeActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.QuizActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.google.android.libraries.places.api.Places;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.json.JSONObject;

public class BMApplication extends Application {

    /**
     * Set in onCreate; getInstance returns it.
     */
    private static BMApplication bmApplication;
    private static Context context;

    /**
     * Returns null until onCreate reaches the assignment after its try block.
     */
    public static Context getContext(){
        return context;
    }

    /**
     * Returns the instance stored by onCreate; if called before that, it constructs and stores a
     * new BMApplication with new.
     */
    public static BMApplication getInstance() {

        if(bmApplication==null){

            bmApplication=new BMApplication();
        }

        return bmApplication;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs here, before onCreate, so classes in secondary dex files can be loaded by
        // everything that starts later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bmApplication = this;

        Context appContext = getApplicationContext();

        // Any exception from these steps is swallowed, so the Places and OneSignal setup below
        // still runs if model init or starting the copy task fails.
        try {
            // Default shared preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            // UI settings
            UiDataModel.getUiDataModel().init(appContext, prefs);

            // Data
            DataModel.getDataModel().init(appContext, prefs);

            // Copy Duas database files
            int duasDbVer = DataModel.getDataModel().getDuasDatabaseVersion();
            // DataModel must be initialized before this, since the stored Duas version comes from
            // it. The copies run off the main thread in Initializer.
            new Initializer(this, duasDbVer).execute();

        } catch (Exception e) {
        }

        // Guarded so Places is initialized only once per process, with a key from string resources
        // and the US locale.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_places_api_key), Locale.US);
        }

        // Assigned after the try block; the notification handler depends on it through getContext.
        context=getApplicationContext();

        // Enable notifications
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenedResult result) {

                // Separates a tap on an action button (ActionTaken) from a tap on the notification
                // body.
                OSNotificationAction.ActionType actionType = result.getAction().getType();


                // get additionnal data object
                JSONObject data = result.getNotification().getAdditionalData();
                // Both stay null when the payload has no additional data or lacks the key, which
                // sends the flow to the main screen below.
                String openActivity=null, openActivityAsString=null;
                //get episode number if exist
                int episodeNumber=0;
                int hadithNumber=0;


                if (data != null) {
                    openActivity = data.optString("activityToBeOpened", null);
                    // open activity if "http..." or class name like"com.prayer.myapp.openme"
                    openActivityAsString = data.optString("activityToBeOpenedAsString", null);
                    // Missing numbers default to 0.
                    episodeNumber=data.optInt("episodeNumber",0);
                    hadithNumber=data.optInt("hadithNumber",0);
                }

                if (actionType == OSNotificationAction.ActionType.ActionTaken) {


                    String packageName = getContext().getPackageName();

                    // Each recognized button returns after launching. An unrecognized action ID
                    // leaves the switch, and the payload routing below still runs.
                    switch (result.getAction().getActionId()) {
                        case "TrickAction":
                            Intent intent=new Intent(getContext(), MainActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                            // application context, not an activity. REORDER_TO_FRONT brings an
                            // existing instance of the screen forward instead of stacking a new
                            // one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getContext().startActivity(intent);

                            return;
                        case "RateAppAction":

                            // Tags the user as having chosen to rate, before the store opens.
                            OneSignal.sendTag("rating_app", "ok");

                            // To open  Google Play
                            try {
                                // The market scheme opens the Play Store app. If no app handles
                                // it, ActivityNotFoundException sends the same package to the web
                                // listing instead.
                                Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(ratingIntent);
                            } catch (ActivityNotFoundException e) {
                                //open web browser
                                Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(ratingIntent);
                            }

                            return;
                        case "UpgradeAction":

                            // To open  Google Play
                            try {
                                Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(updateIntent);
                            } catch (ActivityNotFoundException e) {
                                //open web browser
                                Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(updateIntent);
                            }

                            return;

                    }
                }

                //open "http..." in web browser
                if (openActivityAsString != null) {
                    // The URL or class name field takes precedence over activityToBeOpened; when
                    // it is set, the key-based switch is never reached.
                    Uri webUri = Uri.parse(openActivityAsString);
                    String webScheme = webUri.getScheme();
                    // A string with no scheme gives null here, which equalsIgnoreCase treats as no
                    // match, so it is tried as a class name. Scheme matching ignores case, so
                    // "HTTPS" also opens the browser.
                    if ("http".equalsIgnoreCase(webScheme) || "https".equalsIgnoreCase(webScheme)) {
                        Intent openWeb = new Intent(Intent.ACTION_VIEW, webUri);
                        openWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(openWeb);
                    } else {
                        try {

                            // Loads the class without running its static initializers, only to
                            // check its type.
                            Class<?> c = Class.forName(openActivityAsString, false, getContext().getClassLoader());
                            // A class that is not an Activity is ignored, and nothing opens.
                            if (Activity.class.isAssignableFrom(c)) {
                                Intent openInternalActivity = new Intent(getContext(), c);
                                openInternalActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                openInternalActivity.putExtra("onesignal",true);
                                getContext().startActivity(openInternalActivity);
                            }
                        } catch (ClassNotFoundException e) {
                            // An unknown class name is only printed; no screen opens.
                            System.out.println(e);
                        }
                    }
                } else {

                    // Reached only when no URL or class name was given.
                    if (data != null && openActivity != null) {
                        String packageName = getContext().getPackageName();
                        // Keys are matched exactly, so "Home" is not "home" and falls to the
                        // default case.
                        switch (openActivity) {
                            case "home":
                                Intent home=new Intent(getContext(), MainActivity.class);
                                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(home);

                                break;
                            case "ratingActivity":

                                OneSignal.sendTag("rating_app", "ok");

                                // To open  Google Play
                                try {
                                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getContext().startActivity(ratingIntent);
                                } catch (ActivityNotFoundException e) {
                                    //open web browser
                                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getContext().startActivity(ratingIntent);
                                }
                                break;
                            case "store":
                                // To open  Google Play
                                try {
                                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getContext().startActivity(ratingIntent);
                                } catch (ActivityNotFoundException e) {
                                    //open web browser
                                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getContext().startActivity(ratingIntent);
                                }
                                break;
                            case "islam":
                                Intent islamIntent=new Intent(getContext(), IslamActivity.class);
                                islamIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(islamIntent);
                                break;
                            case "RamadanDua":
                                Intent ramadanIntent=new Intent(getContext(), RamadanAcivity.class);
                                ramadanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(ramadanIntent);
                                break;
                            case "mohamed":

                                Intent mohamedIntent=new Intent(getContext(), MohamedEpisodeActivity.class);
                                mohamedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // Passes the payload number as given, 0 when absent, with no
                                // offset, unlike the hadith case below.
                                mohamedIntent.putExtra("episode_index",episodeNumber);
                                mohamedIntent.putExtra("onesignal",true);
                                getContext().startActivity(mohamedIntent);
                                break;
                            case "mohamed_general":
                                Intent mohamedGeneralIntent=new Intent(getContext(),MohamedActivity.class);
                                mohamedGeneralIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mohamedGeneralIntent.putExtra("onesignal",true);
                                getContext().startActivity(mohamedGeneralIntent);
                                break;
                            case "quiz":
                                Intent quizIntent=new Intent(getContext(),QuizActivity.class);
                                quizIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                quizIntent.putExtra("onesignal",true);
                                getContext().startActivity(quizIntent);
                                break;

                            case "hadith":
                                Intent hadicIntent=new Intent(getContext(), HadithsNumberActivity.class);
                                hadicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                hadicIntent.putExtra("onesignal",true);
                                hadicIntent.putExtra("hadith_number",hadithNumber);
                                // Hadiths are numbered from 1, so hadith n is at list index n-1.
                                // For example, a payload hadithNumber of 4 gives hadith_number 4
                                // and hadith_index 3.
                                hadicIntent.putExtra("hadith_index",hadithNumber-1);
                                getContext().startActivity(hadicIntent);
                                break;
                            case "share":
                                Intent shareIntent=new Intent(getContext(), ShareAppActivity.class);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                shareIntent.putExtra("onesignal",true);
                                getContext().startActivity(shareIntent);
                                break;
                            case "aid":
                                Intent aidNotifIntent=new Intent(getContext(), AidActivity.class);
                                aidNotifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                aidNotifIntent.putExtra("onesignal",true);
                                getContext().startActivity(aidNotifIntent);
                                break;
                            case "aidCard":
                                Intent aidNotifCardIntent=new Intent(getContext(), AidCardsActivity.class);
                                aidNotifCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                aidNotifCardIntent.putExtra("onesignal",true);
                                getContext().startActivity(aidNotifCardIntent);
                                break;

                            // An unrecognized key opens the main screen.
                            default:
                                Intent homeDefault=new Intent(getContext(), MainActivity.class);
                                homeDefault.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getContext().startActivity(homeDefault);
                                break;
                        }
                    } else {
                        //if there are no data
                        Intent homeWithoutData=new Intent(getContext(), MainActivity.class);
                        homeWithoutData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getContext().startActivity(homeWithoutData);
                    }

                }

            }
        });

    }

    /**
     * Copies the bundled Duas, quran and ramadan databases from assets into the database directory
     * on a background thread. Each instance holds the context and the Duas version read at
     * startup. As an inner class, it also holds the enclosing BMApplication.
     */
    public class Initializer extends AsyncTask<Void, Integer, Boolean> {

        private final Context context;
        private final int duaDatabaseVersion;

        public Initializer(Context context, int duaDatabaseVersion) {
            this.context = context;
            this.duaDatabaseVersion = duaDatabaseVersion;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Always true; a copy failure is reported only through publishProgress(-1).
            boolean result = true;

            try {
                // Order matters on failure: an IOException in one copy skips the ones after it,
                // since all three share this try.
                copyDoasDatabaseFiles();
                copyDatabaseFiles();
                copyRamadanFiles();
            } catch (IOException e) {
                publishProgress(-1);
            }

            return result;
        }

        private void copyDoasDatabaseFiles() throws IOException {
            File outFile = new File(ApplicationSettings.getDatabaseDir(context), "doas2.sqlite");

            // Copies when the file is missing or the stored version is below 1; for example, a
            // stored 0 forces a fresh copy over an existing file.
            if (!outFile.exists() || duaDatabaseVersion < 1) {
                InputStream is = context.getAssets().open("doas2.sqlite");
                OutputStream os = null;
                try {
                    os = new FileOutputStream(outFile);
                    copyFile(is, os);
                } finally {
                    is.close();
                    if (os != null) {
                        os.close();
                    }
                }

                // Recorded only after a successful copy, so later starts skip this copy while the
                // file exists.
                DataModel.getDataModel().setDuasDatabaseVersion(1);
            }
        }

        private void copyDatabaseFiles() throws IOException {
            File outFile = new File(ApplicationSettings.getDatabaseDir(context), "quran.sqlite");

            if (!outFile.exists()) {
                // Copies to quran.sqlite.tmp and renames it when done. A partial copy therefore
                // never gets the final name, and the exists check above retries it on the next
                // start.
                File tmpFile = new File(outFile.getPath() + ".tmp");
                InputStream is = context.getAssets().open("quran.sqlite");
                OutputStream os = new FileOutputStream(tmpFile);
                copyFile(is, os);
                is.close();
                os.close();
                // renameTo reports failure by returning false, which is turned into an IOException
                // here.
                if (!tmpFile.renameTo(outFile)) {
                    throw new IOException("Could not rename " + tmpFile);
                }
            }
        }

        private void copyRamadanFiles() throws IOException {
            File outFile = new File(ApplicationSettings.getDatabaseDir(context), "ramadan.sqlite");

            // Only existence is checked, and the file is written straight to its final name.
            if (!outFile.exists()) {
                InputStream is = context.getAssets().open("ramadan.sqlite");
                OutputStream os = new FileOutputStream(outFile);
                copyFile(is, os);
                is.close();
                os.close();

            }
        }

        /**
         * Copies in 1024-byte chunks and writes only the bytes read; a 2500-byte asset goes as
         * 1024, 1024, then 452 before read returns -1. The streams are left open for the caller to
         * close.
         */
        private void copyFile(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
