package com.lansalio.bilalmuezzinapp.utils.commons;

import android.content.Context;

import com.google.gson.Gson;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.genealogie.MessengerList;
import com.lansalio.bilalmuezzinapp.components.genealogie.Period;
import com.lansalio.bilalmuezzinapp.components.hadiths.Hadith;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithList;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.Episode;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedList;
import com.lansalio.bilalmuezzinapp.components.quiz.Theme;
import com.lansalio.bilalmuezzinapp.managers.AdhanManager;
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.Notifications;
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.PrayerNotification;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Settings;
import com.lansalio.bilalmuezzinapp.models.quran.QuranReadingProgram;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanNames;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanQuiz;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.QuranTranslation;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.Utils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers the screens share: data files, distances, sharing.
 */
public final class ApplicationUtils {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private ApplicationUtils() {
    }

    /**
     * The documents dir, where BMApplication copies the databases.
     */
    public static String getDatabaseDir(Context context) {
        return ApplicationSettings.getDatabaseDir(context);
    }

    /**
     * The per-country auto settings and official sources: the downloaded copy in the documents
     * dir wins over the asset.
     */
    public static Settings getSettings(Context context) {
        File jsonFile = new File(getDatabaseDir(context) + "/settings.json");
        String json;
        try {
            json = jsonFile.exists() ? new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8)
                    : Utils.loadJSONFromAsset(context, "settings.json");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json == null ? null : Settings.parseJSON(json);
    }

    /**
     * Great-circle distance in km between two points given in degrees.
     */
    public static double getGeodesicDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The rows of a prayer's notification screen: entry <prayer ordinal> of "prayer_notifications"
     * in prayer_notifications.json, each sound with its path in getPrayerNotificationUri.
     */
    public static List<PrayerNotification> getPrayerNotification(Prayer prayer, Context context) {
        return getPrayerNotification(AdhanManager.getInstance(context, null).getPrayerNotifications(), prayer.ordinal(), context);
    }

    /**
     * The sound with this id, as listed for any prayer; null when no list has it.
     */
    public static PrayerNotification getPrayerNotification(int notificationId, Context context) {
        JSONArray prayerNotifications = AdhanManager.getInstance(context, null).getPrayerNotifications();
        for (Prayer prayer : Prayer.values()) {
            for (PrayerNotification prayerNotification : getPrayerNotification(prayerNotifications, prayer.ordinal(), context)) {
                if (prayerNotification.getPrayerNotificationCategory() == PrayerNotification.PrayerNotificationCategory.NOTIFICATION
                        && prayerNotification.getId() == notificationId) {
                    return prayerNotification;
                }
            }
        }
        return null;
    }

    private static List<PrayerNotification> getPrayerNotification(JSONArray prayerNotifications, int prayerIndex, Context context) {
        if (prayerNotifications == null || prayerNotifications.optJSONObject(prayerIndex) == null) {
            return new ArrayList<>();
        }
        List<PrayerNotification> notificationList = Notifications.parseJSON(prayerNotifications.optJSONObject(prayerIndex).toString()).getNotificationList();
        for (PrayerNotification prayerNotification : notificationList) {
            if (prayerNotification.getDownloadURL() != null) {
                prayerNotification.setLocalUri(getPrayerNotificationUri(context) + prayerNotification.getDownloadURL());
            }
        }
        return notificationList;
    }

    /**
     * The folder, ending in a separator, of the downloaded sounds and of each prayer's
     * "adhan-<ordinal>.mp3": the folder AdhanManager downloads adhans to.
     */
    public static String getPrayerNotificationUri(Context context) {
        File directory = new File(context.getExternalFilesDir(null), "Download/Adhans");
        directory.mkdirs();
        return directory.getAbsolutePath() + File.separator;
    }

    /**
     * The hadiths of the hadith screens, in list order (asset hadiths.json).
     */
    public static List<Hadith> getHadithList(Context context) {
        return HadithList.parseJSON(Utils.loadJSONFromAsset(context, "hadiths.json")).getHadithList();
    }

    /**
     * The episodes of the Prophet's life, one a day from the first (asset mohamed.json).
     */
    public static List<Episode> getMohamedList(Context context) {
        return MohamedList.parseJSON(Utils.loadJSONFromAsset(context, "mohamed.json")).getMohamedList();
    }

    /**
     * The messengers of the genealogy screens, in order (asset messengers.json).
     */
    public static List<Period> getMessengerList(Context context) {
        return MessengerList.parseJSON(Utils.loadJSONFromAsset(context, "messengers.json")).getMessengerList();
    }

    /**
     * The quiz themes, theme n at index n-1 (asset quiz_themes.json, a JSON array).
     */
    public static List<Theme> getThemeList(Context context) {
        return Arrays.asList(new Gson().fromJson(Utils.loadJSONFromAsset(context, "quiz_themes.json"), Theme[].class));
    }

    /**
     * The folder the Aid audio clips are downloaded to (no trailing separator).
     */
    public static String getAidAudioUri(Context context) {
        return new File(context.getFilesDir(), "aid").getAbsolutePath();
    }

    /**
     * Great-circle distance in km between two map points.
     */
    public static double geodesicDistance(com.google.android.gms.maps.model.LatLng from,
                                          com.google.android.gms.maps.model.LatLng to) {
        return getGeodesicDistance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * A distance given in metres, in the user's unit: "850 m" / "4 502 km", or "0.5 mi" / "2 797 mi".
     */
    public static String getFormattedDisntace(double meters, Context context) {
        if (ApplicationSettings.getInstance(context).getUseMiles()) {
            double miles = meters / 1609.344;
            return miles < 10 ? String.format("%.1f mi", miles) : String.format("%,d mi", Math.round(miles));
        }
        return meters < 1000 ? String.format("%d m", Math.round(meters))
                : meters < 10000 ? String.format("%.1f km", meters / 1000) : String.format("%,d km", Math.round(meters / 1000));
    }

    /**
     * Opens the system chooser to share a text.
     */
    public static void share(String text, String chooserTitle, Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(android.content.Intent.createChooser(intent, chooserTitle));
    }

    /**
     * The three names of Allah of each Ramadan day, day n at index n (asset ramadan_names.json).
     */
    public static RamadanNames getRamadanNames(Context context) {
        return new Gson().fromJson(Utils.loadJSONFromAsset(context, "ramadan_names.json"), RamadanNames.class);
    }

    /**
     * The question of each Ramadan day, day n at index n (asset ramadan_quiz.json).
     */
    public static RamadanQuiz getRamadanQuiz(Context context) {
        return new Gson().fromJson(Utils.loadJSONFromAsset(context, "ramadan_quiz.json"), RamadanQuiz.class);
    }

    /**
     * The recitators of the aya-by-aya reader (asset quran_recitators.json) or, when streaming, of
     * the whole-sura player (quran_streaming_recitators.json). The selections in the settings are
     * indexes into these lists.
     */
    public static List<Recitator> getRecitatorList(Context context, boolean streaming) {
        String file = streaming ? "quran_streaming_recitators.json" : "quran_recitators.json";
        return Arrays.asList(new Gson().fromJson(Utils.loadJSONFromAsset(context, file), Recitator[].class));
    }

    /**
     * The Quran reader's backgrounds, the first one free (asset quran_backgrounds.json).
     */
    public static List<QuranBackground> getQuranBackgroundList(Context context) {
        return Arrays.asList(new Gson().fromJson(Utils.loadJSONFromAsset(context, "quran_backgrounds.json"), QuranBackground[].class));
    }

    /**
     * The background stored under this name, or null when the list has none.
     */
    public static QuranBackground getQuranBackground(List<QuranBackground> quranBackgroundList, String backgroundTheme) {
        if (quranBackgroundList != null) {
            for (QuranBackground quranBackground : quranBackgroundList) {
                if (quranBackground.getBackgroundTheme().equals(backgroundTheme)) {
                    return quranBackground;
                }
            }
        }
        return null;
    }

    /**
     * The rows of the translation chooser, each language header before its translations (asset
     * quran_translations.json).
     */
    public static List<QuranTranslation> getQuranTranslationList(Context context) {
        return Arrays.asList(new Gson().fromJson(Utils.loadJSONFromAsset(context, "quran_translations.json"), QuranTranslation[].class));
    }

    /**
     * Where a recitator's recitation is downloaded to.
     */
    public static String getLocalUri(Context context, Recitator recitator) {
        return new File(context.getExternalFilesDir(null), "quran/recitations/" + recitator.getId()).getAbsolutePath();
    }

    /**
     * The local folder of the recitation, ending in a separator, when the sura's files are on the
     * device; null when they are to be played from the recitator's url.
     */
    public static String getLocalUriAndCheckAvailbaleInLoacal(Context context, Recitator recitator, Sura sura) {
        String folder = getLocalUri(context, recitator) + File.separator;
        File firstAya = new File(folder + String.format(Locale.US, "%03d%03d.mp3", sura.getSuraId(), 1));
        return firstAya.exists() ? folder : null;
    }

    /**
     * The days of a Ramadan reading programme: 1 is the 15-day one, 2 the 20-day one, any other the
     * 30-day one (assets first|second|third_reading_program.json, which go on over the 30 days of
     * Ramadan: only the programme's own days are kept).
     */
    public static List<QuranReadingProgram> getQuranRamadanReadingProgram(Context context, int program) {
        String file = program == 1 ? "first_reading_program.json" : program == 2 ? "second_reading_program.json" : "third_reading_program.json";
        List<QuranReadingProgram> days = Arrays.asList(new Gson().fromJson(Utils.loadJSONFromAsset(context, file), QuranReadingProgram[].class));
        return days.subList(0, program == 1 ? 15 : program == 2 ? 20 : 30);
    }
}
