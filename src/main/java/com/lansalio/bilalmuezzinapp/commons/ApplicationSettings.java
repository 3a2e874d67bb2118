/*
 * Keeps app-wide preferences in one process-wide instance that wraps the default
 * SharedPreferences. Many values are cached in fields that are filled from preferences on first
 * read and written back by their setters. The location-taking getInstance saves the location,
 * builds the convention list and, on request, loads the settings object and chooses automatic
 * prayer-time settings: the country's default convention and corrections, and the nearest official
 * timetable whose radius covers the location. Other members handle language and localization keys,
 * Hijri date strings in Joda-Time's Islamic chronology, comma-separated dashboard orders, Quran
 * reading choices and a rewarded-ad counter that opens a one-day premium window.
 */
package com.lansalio.bilalmuezzinapp.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.model.appsettings.AppSettings;
import com.lansalio.bilalmuezzinapp.model.hijricalendar.HijriCalendarSetup;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.models.home.Themes;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Convention;
import com.lansalio.bilalmuezzinapp.models.prayertimes.OfficialPrayerTime;
import com.lansalio.bilalmuezzinapp.models.prayertimes.PrayerTimesAutoSetting;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Settings;
import com.lansalio.bilalmuezzinapp.models.quran.QuranPdfDetail;
import com.lansalio.bilalmuezzinapp.models.quran.QuranPdfDetails;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerAdjustments;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONObject;

/**
 * @desc Application wide settings and preferences object
 */
@SuppressWarnings("unused")
public final class ApplicationSettings {

    /**
     * The one shared instance, created lazily by getInstance; every member reads its preferences
     * through the Context captured at that moment.
     */
    private static ApplicationSettings mApplicationSettings;
    private static ApplicationSettings readyInstance;
    /**
     * Mirrors only the last value passed to setFirstAccess; isFirstAccess reads the stored
     * preference instead of this field.
     */
    boolean firstAccess = true;

    public enum QuranArabicTextType {None, NoSymbols, Uthmani}

    private Context mContext;
    /**
     * Location cache used by getBMLocation and setBMLocation; it stays null until a complete
     * location is found in preferences or one is set explicitly.
     */
    public BMLocation BMLocation;
    private BMLocation bmLocation;
    // user selected prayer conventions
    private String prayerTimesCalculationMethod = null;
    /**
     * Id and source name of the official timetable chosen by applyPrayerTimesSettings; null when
     * none matched, and reloaded from preferences by their getters while null.
     */
    private String officialPrayerTimesId = null;
    String officialPrayerTimesName = null;
    private String madhabCode;
    private String highLatitudeRuleCode;
    /**
     * Minutes before each adhan, indexed by Prayer ordinal; getPreAdhanTime loads the whole array
     * at once, and until then setPreAdhanTime writes only to preferences.
     */
    private Integer[] preAdhanTimes;
    private String adhanLED;
    private Boolean adhanVibrate;
    private Boolean mUseAlarmVolume;
    private Integer mQuranSelectedArabicFont;
    private String mQuranTranslationLanguage;
    private String mQuranTranslationTableName;
    private String mQuranTransliterationTableName;
    /**
     * -1 until a getter first runs; both recitator getters overwrite these from preferences on
     * every call.
     */
    private int selectedRecitator = -1;
    private int selectedStreamingRecitator = -1;
    // user selected adjustment to downloaded times
    private PrayerAdjustments prayerTimesAdjustments = null;
    // dashboards
    private List<Integer> mDashboardIconsOrder;
    private List<Integer> mRamadanDashboardIconsOrder;
    // translations params
    private String appLanguageCode;
    private String deviceLanguageCode;
    private String simCountryCode;
    private String localizationKey;
    /**
     * Null until getHijriCorrection first parses the stored string, then served from memory.
     */
    private Integer hijriCorrection;
    /**
     * Built once by updateConvention from two parallel string-array resources of codes and display
     * names.
     */
    private List<Convention> conventions;
    // convert date from gregorian to hijri date & string
    private DateTime mHijriCalendar;
    private Calendar calendar;
    private Boolean mQuranConnectArabicLetters;
    private String distanceUnit;
    private Boolean useMiles;
    private JSONObject adhanDict;
    /**
     * Cached text type; getQuranArabicSelection fills it from the stored ordinal and returns its
     * ordinal, not the enum.
     */
    private QuranArabicTextType mArabicTextType;
    private String quranBackgroundTheme;
    private Settings settings;
    private QuranPdfDetails quranPdfDetail;
    private boolean ready;
    /**
     * Set together with their preferences; isAutoSettingsAvailable and isApplyAutoSettings read
     * the preferences, not these fields.
     */
    private boolean autoSettingsAvailable;
    private boolean applyAutoSettings;
    /**
     * Location used by the latest applyPrayerTimesSettings run, taken from getBMLocation at its
     * start.
     */
    private BMLocation customLocation;
    private SharedPreferences sharedPreferences;
    /**
     * In-memory count of rewarded ads; getRewardedAdNumber reloads it, and updateRewardedAdNumber
     * increments whatever value it holds at that moment.
     */
    private int rewardedAdNumber = 0;

    /**
     * Premium window bounds; they are persisted as yyyy/MM/dd strings, so the time of day is lost
     * when they are read back.
     */
    private Date premiumStart;
    private Date premiumEnd;
   private boolean premiumUser;

    private AppSettings appSettings;
    private Themes themes;
    private HijriCalendarSetup hijriCalendarSetup;


    /**
     * Day-precision pattern shared by the premium date writer and isPremiumUser; parsing a saved
     * string gives midnight at the start of that day in the default time zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");



    // Constructor to prevent instantiation
    private ApplicationSettings(Context context) {
        // The calendar starts at the current time and only moves when setDate is called.
        mContext = context;
        calendar = Calendar.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get singleton instance
     */
    public static ApplicationSettings getInstance(Context context) {

        // The instance is built only on the first call; later calls ignore their Context argument.
        if (mApplicationSettings == null) {
            mApplicationSettings = new ApplicationSettings(context);
        }
        
        return mApplicationSettings;
    }

    /**
     * Order matters: the location is saved first because applyPrayerTimesSettings reads it back
     * through getBMLocation, and the settings are loaded before matching because that method does
     * nothing while they are null. The location must be non-null with a time zone, since
     * setBMLocation dereferences both.
     */
    public static ApplicationSettings getInstance(Context context, BMLocation bmLocation, boolean updateConvention) {
        if (mApplicationSettings == null) {
            mApplicationSettings = new ApplicationSettings(context);
        }

        mApplicationSettings.setBMLocation(bmLocation);
        mApplicationSettings.updateConvention();

        if (updateConvention) {
            mApplicationSettings.retrieveAppSettingsFromJson();

            mApplicationSettings.applyPrayerTimesSettings();
        }

        return mApplicationSettings;
    }

    /**
     * Replaces the cached settings object; applyPrayerTimesSettings only acts when this has left
     * it non-null.
     */
    public void retrieveAppSettingsFromJson() {
        settings = ApplicationUtils.getSettings(mContext);
    }

    /**
     * Does nothing unless settings, a location and its country code are all present. It first
     * looks for the country's default auto setting, then for the closest official timetable in the
     * same country, and finally records whether either was found, switching auto settings on in
     * that case and off otherwise.
     */
    public void applyPrayerTimesSettings() {
        customLocation = getBMLocation();

        if (settings != null && customLocation != null && customLocation.getCountryCode() != null) {

            // Upper-casing only normalizes the code; every comparison below ignores case anyway.
            String countryCode = customLocation.getCountryCode().toUpperCase();

            if (settings.getPrayerTimesAutoSettings() != null) {
                if (countryCode != null) {
                    List<PrayerTimesAutoSetting> prayerTimesAutoSettings = settings.getPrayerTimesAutoSettings();
                    if (prayerTimesAutoSettings != null && prayerTimesAutoSettings.size() > 0) {
                        Iterator<PrayerTimesAutoSetting> iter = prayerTimesAutoSettings.iterator();
                        PrayerTimesAutoSetting autoSetting;

                        // Resets the method and writes fresh adjustments before searching, so a
                        // country without a default entry is not left with a method chosen for an
                        // earlier location.
                        setPrayerTimesCalculationMethod(null);
                        setPrayerTimesAdjustments(new PrayerAdjustments(), true);

                        while (iter.hasNext()) {
                            autoSetting = iter.next();
                            // Only entries flagged as default count, and the first match wins
                            // because of the break below.
                            if (countryCode.equalsIgnoreCase(autoSetting.getCountryCode()) && autoSetting.getIsDefault()) {
                                prayerTimesCalculationMethod = autoSetting.getConvention();
                                setPrayerTimesCalculationMethod(prayerTimesCalculationMethod);

                                List<Integer> corrections = autoSetting.getCorrections();
                                // Pads to seven values by adding two zeros: a five-entry list such
                                // as [2, 0, 1, 0, -1] becomes [2, 0, 1, 0, -1, 0, 0]. Lists of any
                                // other size also get two zeros, so the seven reads below need
                                // five or seven entries to begin with.
                                if (corrections.size() != 7) {
                                    corrections.add(0);
                                    corrections.add(0);
                                }

                                prayerTimesAdjustments  = new PrayerAdjustments(corrections.get(0), corrections.get(1), corrections.get(2),
                                    corrections.get(3), corrections.get(4), corrections.get(5), corrections.get(6));

                                // Passing true persists each correction under its
                                // prayer_times_correction key as well as caching it.
                                setPrayerTimesAdjustments(prayerTimesAdjustments, true);
                                break;
                            }
                        }
                    }
                }
            }

            // Writing null removes the keys, so a location with no matching timetable does not
            // keep the previous source.
            sharedPreferences.edit().putString("official_prayer_times_id", null).apply();
            sharedPreferences.edit().putString("official_prayer_times_name", null).apply();

            if (settings != null && settings.getOfficialPrayerTimes() != null && settings.getOfficialPrayerTimes().size() > 0) {
                Iterator<OfficialPrayerTime> iter = settings.getOfficialPrayerTimes().iterator();
                OfficialPrayerTime oft;
                // Tracks the smallest qualifying distance. For example, same-country entries at
                // distance 12 with radius 50 and at distance 30 with radius 20 give: the first
                // qualifies and sets minOffset to 12; the second exceeds its radius and is not
                // closer, so the first remains.
                double minOffset = Double.MAX_VALUE;
                // The fields are cleared as well, because the getters would otherwise keep
                // returning the cached id and name.
                officialPrayerTimesId = null;
                officialPrayerTimesName = null;

                while (iter.hasNext()) {
                    oft = iter.next();

                    double courseDistance;
                    if (countryCode.equalsIgnoreCase(oft.getCountryCode())) {

                        double destinationLat = oft.getLat();
                        double destinationLong = oft.getLng();
                        // A radius of 0 means no limit, so such an entry matches at any distance.
                        int maximumDistance = oft.getRadius() != 0 ? oft.getRadius() : Integer.MAX_VALUE;
                        // The distance is compared with the radius as-is, so both must use the
                        // same unit.
                        courseDistance = ApplicationUtils.getGeodesicDistance(customLocation.getLatitude(), customLocation.getLongitude(), destinationLat, destinationLong);
                        if (courseDistance <= maximumDistance && courseDistance < minOffset) { // matches perimeter and most accurate
                            officialPrayerTimesId = oft.getId();
                            officialPrayerTimesName = oft.getSource();
                            // Each better match overwrites the stored id and name, leaving the
                            // closest one at the end of the loop.
                            sharedPreferences.edit().putString("official_prayer_times_id", officialPrayerTimesId).apply();
                            sharedPreferences.edit().putString("official_prayer_times_name", officialPrayerTimesName).apply();
                            minOffset = courseDistance;
                        }
                    }
                }
            }

            // Decides from the fields just set, not from preferences; either a default convention
            // or an official timetable is enough.
            if ((officialPrayerTimesId != null) || (prayerTimesCalculationMethod != null)) {
                setAutoSettingsAvailable(true);
                // Passing false keeps setApplyAutoSettings from calling this method again.
                setApplyAutoSettings(true, false);
            } else {
                setAutoSettingsAvailable(false);
                setApplyAutoSettings(false, false);
            }
        }
    }

    public void setAutoSettingsAvailable(boolean available) {
        autoSettingsAvailable = available;
        sharedPreferences.edit().putBoolean("auto_settings_available", available).apply();
    }

    /**
     * With applyPrayerTimesSettings true, the whole matching above runs again after the flag is
     * stored.
     */
    public void setApplyAutoSettings(boolean apply, boolean applyPrayerTimesSettings) {
        sharedPreferences.edit().putBoolean("auto_settings_checked", apply).apply();
        applyAutoSettings = apply;

        if (applyPrayerTimesSettings) {
            applyPrayerTimesSettings();
        }
    }

    /**
     * The adjustments must be non-null when saveSettings is true. The seven values are saved as
     * strings under keys _1 to _7 in the order fajr, dhoha, dhuhr, asr, maghrib, isha, qiyaama,
     * the same order getPrayerTimesAdjustments reads them back.
     */
    public void setPrayerTimesAdjustments(PrayerAdjustments adjustments, boolean saveSettings) {
        prayerTimesAdjustments = adjustments;

        if (saveSettings) {
            sharedPreferences.edit().putString("prayer_times_correction_1", String.valueOf(adjustments.fajr)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_2", String.valueOf(adjustments.dhoha)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_3", String.valueOf(adjustments.dhuhr)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_4", String.valueOf(adjustments.asr)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_5", String.valueOf(adjustments.maghrib)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_6", String.valueOf(adjustments.isha)).apply();
            sharedPreferences.edit().putString("prayer_times_correction_7", String.valueOf(adjustments.qiyaama)).apply();
        }
    }

    // Parameters
    public static String getDatabaseDir(Context context) {
        // Context.getDir creates the private "documents" directory if it is missing; the JSON
        // files read below live there.
        return context.getDir("documents", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Rebuilds the cached location from preferences only when all required parts are present.
     * Latitude and longitude default to 999 as a not-set marker, altitude must be at least 0 and a
     * country code is required; otherwise null is returned and the next call tries again. A
     * missing time-zone id falls back to the device default zone.
     */
    public BMLocation getBMLocation() {
        if (BMLocation == null) {
            long locationId = sharedPreferences.getLong("location_id", -1);
            String countryCode = sharedPreferences.getString("location_countrycode", null);
            float latitude = sharedPreferences.getFloat("location_latitude", 999);
            float longitude = sharedPreferences.getFloat("location_longitude", 999);
            float altitude = sharedPreferences.getFloat("location_altitude", 0);
            String countryName = sharedPreferences.getString("location_countryname", "");
            String placeName = sharedPreferences.getString("location_placename", "");
            String timeZoneId = sharedPreferences.getString("location_timezone_id", null);
            TimeZone tz;
            if (timeZoneId != null) {
                tz = TimeZone.getTimeZone(timeZoneId);
            } else {
                tz = TimeZone.getDefault();
            }

            // For example, latitude 48.85, longitude 2.35, altitude 35 and a saved country code
            // pass; if latitude was never saved it reads as 999 and no location is built.
            if ((countryCode != null) && latitude < 999 && longitude < 999 && altitude >= 0) {
                BMLocation = new BMLocation();
                BMLocation.setId(locationId);
                BMLocation.setLatitude(latitude);
                BMLocation.setLongitude(longitude);
                BMLocation.setAltitude(altitude);
                BMLocation.setCountryName(countryName);
                BMLocation.setPlaceName(placeName);
                BMLocation.setTimeZone(tz);
                if (countryCode != null) {
                    BMLocation.setCountryCode(countryCode);
                }
            }
        }

        return BMLocation;
    }

    /**
     * Caches the given object itself and persists its fields; latitude, longitude and altitude are
     * narrowed from double to float, keeping about seven significant digits. The location and its
     * time zone must be non-null.
     */
    public void setBMLocation(BMLocation bmLocation) {
        BMLocation = bmLocation;

        sharedPreferences
            .edit()
            .putFloat("location_latitude", (float) bmLocation.getLatitude())
            .putFloat("location_longitude", (float) bmLocation.getLongitude())
            .putFloat("location_altitude", (float) bmLocation.getAltitude())
            .putString("location_countryname", bmLocation.getCountryName())
            .putString("location_countrycode", bmLocation.getCountryCode())
            .putString("location_placename", bmLocation.getPlaceName())
            .putString("location_timezone_id", bmLocation.getTimeZone().getID())
            .putString("location_place_id", bmLocation.getPlaceId())
            .apply();
    }

    /**
     * When an official timetable applies and auto settings are on, returns its source name.
     * Otherwise it makes sure a method exists, storing "MWL" if none is set, and returns the
     * display name of the convention whose code matches while ignoring case, or "" when no
     * convention has that code.
     */
    public String getConventionSummary(boolean forShow) {
        if (showOfficialTimes()) {
            if (isApplyAutoSettings()) {
                return getOfficialTimeSourceName();
            }
        }

        if (mApplicationSettings.getPrayerTimesCalculationMethod() == null) {
            mApplicationSettings.setPrayerTimesCalculationMethod("MWL");
        }

        if (mApplicationSettings.getPrayerTimesCalculationMethod() != null) {

            Convention selectedConvention = null;

            for (Convention convention : getConventions()) {
                if (mApplicationSettings.getPrayerTimesCalculationMethod().equalsIgnoreCase(convention.getConventionCode())) {
                    selectedConvention = convention;
                    break;
                }
            }

            return selectedConvention != null ? selectedConvention.getConventionName() : "";
        } else {
            return "";
        }
    }

    /**
     * Falls back to the stored name when the field is null; it is still null when no official
     * timetable was matched.
     */
    public String getOfficialTimeSourceName() {
        if (officialPrayerTimesName == null) {
            officialPrayerTimesName = sharedPreferences.getString("official_prayer_times_name", null);
        }

        return officialPrayerTimesName;
    }

    /**
     * When the field is null the stored value is returned without caching, with "standard" as the
     * default.
     */
    public String getMadhabCode() {

        if (madhabCode == null) {
            return sharedPreferences.getString("prayer_times_juristic", "standard");
        }

        return madhabCode;
    }

    public void setMadhabCode(String madhabCode) {
        this.madhabCode = madhabCode;
        sharedPreferences.edit().putString("prayer_times_juristic", madhabCode).apply();
    }

    /**
     * Same pattern as getMadhabCode, with "TWILIGHT_ANGLE" as the default.
     */
    public String getHighLatitudeRuleCode() {

        if (highLatitudeRuleCode == null) {
            return sharedPreferences.getString("adjusted_high_lat_method", "TWILIGHT_ANGLE");
        }

        return highLatitudeRuleCode;
    }

    public void setHighLatitudeRuleCode(String highLatitudeRuleCode) {
        this.highLatitudeRuleCode = highLatitudeRuleCode;
        sharedPreferences.edit().putString("adjusted_high_lat_method", highLatitudeRuleCode).apply();
    }

    /**
     * Null gives the device default locale and "zh" gives simplified Chinese. For other codes, new
     * Locale(languageCode) has an empty country, so the result is a language-only locale; for
     * example "tr" gives Locale("tr", "").
     */
    public Locale getLocaleFromLanguageCode(String languageCode) {
        Locale applocale = null;
        if (languageCode == null) {
            return Locale.getDefault();
        } else if (languageCode.equalsIgnoreCase("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else { // get default country for language selected
            applocale = new Locale(languageCode, (new Locale(languageCode)).getCountry());
        }

        return applocale;
    }

    /**
     * Saves the minutes as a string under pre_adhan_<index> and updates the cache only if it is
     * already loaded. Integer.valueOf throws NumberFormatException for non-numeric text, after the
     * preference has already been written.
     */
    public void setPreAdhanTime(int notificationIndex, String time) {
        sharedPreferences
            .edit()
            .putString("pre_adhan_" + notificationIndex, time)
            .apply();

        if (preAdhanTimes != null) {
            preAdhanTimes[notificationIndex] = Integer.valueOf(time);
        }
    }

    /**
     * Cached on first read; the default applies only when nothing has been stored.
     */
    public String getAdhanLED() {
        if (adhanLED == null) {
            adhanLED = sharedPreferences.getString("preference_adhan_notification_led", "ff00ff00");
        }

        return adhanLED;
    }

    public void setAdhanLED(String led) {
        adhanLED = led;
        sharedPreferences
            .edit()
            .putString("preference_adhan_notification_led", led)
            .apply();
    }

    public void setAdhanVibrate(boolean vibrate) {
        adhanVibrate = vibrate;
        sharedPreferences
            .edit()
            .putBoolean("adhan_vibrate", vibrate)
            .apply();
    }

    /**
     * Defaults to false and is cached after the first read.
     */
    public boolean getUseAlarmVolume() {
        if (mUseAlarmVolume == null) {
            mUseAlarmVolume = sharedPreferences.getBoolean("use_alarm_volume", false);
        }

        return mUseAlarmVolume;
    }

    public void setUseAlarmVolume(boolean use) {
        mUseAlarmVolume = use;
        sharedPreferences
            .edit()
            .putBoolean("use_alarm_volume", use)
            .apply();
    }

    /**
     * Clearing the device code makes the next getDeviceLanguageCode call read Locale.getDefault
     * again.
     */
    private void clearLanguageParamsAfterChange() {
        deviceLanguageCode = null;
    }

    /**
     * Removes the stored language and the cached one, so getAppLanguageCode falls back to the
     * device language.
     */
    public void clearAppLanguageCodeFromPreferences() {
        sharedPreferences
            .edit()
            .remove("app_language")
            .apply();
        clearAppLanguage();
    }

    private void clearAppLanguage() {
        appLanguageCode = null;
        clearLanguageParamsAfterChange();
    }

    /**
     * Reads preferences on every call, defaulting to 0.
     */
    public int getSelectedRecitator() {
        selectedRecitator = sharedPreferences.getInt("selected_recitator", 0);

        return selectedRecitator;
    }

    /**
     * -1 is treated as no selection and leaves the saved choice unchanged.
     */
    public void setSelectedRecitator(int moduleId) {
        if (moduleId != -1) {
            sharedPreferences
                .edit()
                .putInt("selected_recitator", moduleId)
                .apply();
        }
    }

    public int getSelectedStreamingRecitator() {
        selectedStreamingRecitator = sharedPreferences.getInt("selected_streaming_recitator", 0);

        return selectedStreamingRecitator;
    }

    public void setSelectedStreamingRecitator(int moduleId) {
        if (moduleId != -1) {
            sharedPreferences
                    .edit()
                    .putInt("selected_streaming_recitator", moduleId)
                    .apply();
        }
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup fails.
     */
    public int getCurrentVersion() {
        int currentVersion = 0;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) { // should not reach here
        }

        return currentVersion;
    }

    /**
     * Defaults to 0 when no version has been saved.
     */
    public int getSavedVersion() {
        return sharedPreferences.getInt("saved_version", 0);
    }

    /**
     * Writes an int under any key the caller names.
     */
    public void setSharedPreferencesAsInteger(String tag, int value) {
        sharedPreferences
            .edit()
            .putInt(tag, value)
            .apply();
    }

    // Dashboards
    public List<Integer> getDashboardIconsOrder() {
        // Any cached list with fewer than 21 entries, including none, is replaced by the saved
        // order, or else the built-in 26-entry order.
        if (mDashboardIconsOrder == null ||
                (mDashboardIconsOrder != null && mDashboardIconsOrder.size() == 0) ||
                (mDashboardIconsOrder != null && mDashboardIconsOrder.size() < 21)) {
            // Each comma-separated entry must parse as an int; for example "3,1,2" gives [3, 1,
            // 2].
            mDashboardIconsOrder = new ArrayList<>();

            // saved order, else the hardcoded default
            String rawOrder = sharedPreferences.getString("dashboard_icons_order", "26,22,21,18,19,1,2,4,25,23,24,3,5,9,6,12,15,7,8,17,10,11,13,16,14,20");

            String[] rawOrderArray = rawOrder.split(",");

            for (String order : rawOrderArray) {
                mDashboardIconsOrder.add(Integer.valueOf(order));
            }
        }

        return mDashboardIconsOrder;
    }

    /**
     * The Ramadan and prayer day lists are stored as caller-formatted strings and return null when
     * unset.
     */
    public String getRamadanDays() {
        return sharedPreferences.getString("ramadan_days", null);
    }

    public void setRamadanDays(String ramadanDaysArray) {
        sharedPreferences.edit().putString("ramadan_days", ramadanDaysArray).apply();
    }

    public String getPrayerDays() {
        return sharedPreferences.getString("prayer_days", null);
    }

    public void setPrayerDays(String prayerDaysArray) {
        sharedPreferences.edit().putString("prayer_days", prayerDaysArray).apply();
    }

    /**
     * Themes, AppSettings and HijriCalendarSetup are held only in memory and are not persisted, so
     * they stay null after the instance is created until they are set again.
     */
    public Themes getThemes() {
        return themes;
    }

    public void setThemes(Themes themes) {
        this.themes = themes;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public void setHijriCalendar(HijriCalendarSetup hijriCalendarSetup) {
        this.hijriCalendarSetup = hijriCalendarSetup;
    }

    public HijriCalendarSetup getHijriCalendarSetup() {
        return hijriCalendarSetup;
    }

    /**
     * Reloads only when the cache is null or empty. An empty saved string gives an empty list,
     * which causes another reload on the next call.
     */
    public List<Integer> getRamadanDashboardIconsOrder() {
        if ((mRamadanDashboardIconsOrder == null) || (mRamadanDashboardIconsOrder != null && mRamadanDashboardIconsOrder.size() == 0)) {
            mRamadanDashboardIconsOrder = new ArrayList<>();
            String rawOrder = sharedPreferences.getString("ramadan_dashboard_icons_order", "1,2,3,4,5,6,7");

            if (rawOrder.length() > 0) {
                String[] rawOrderArray = rawOrder.split(",");

                for (String order : rawOrderArray) {
                    mRamadanDashboardIconsOrder.add(Integer.valueOf(order));
                }

            }
        }

        return mRamadanDashboardIconsOrder;
    }

    /**
     * Saves the cached list, which callers can reorder in place because the getter returns the
     * live list, as a comma-separated string; for example [3, 1, 2] is stored as "3,1,2".
     */
    public void updateDashboardIconsOrder() {
        if (getDashboardIconsOrder() != null) {
            // Reads the field after the getter has filled it; the list must contain at least one
            // entry for get(0).
            String order = String.valueOf(mDashboardIconsOrder.get(0));

            for (int iterator = 1; iterator < mDashboardIconsOrder.size(); iterator++) {
                order = order + "," + String.valueOf(mDashboardIconsOrder.get(iterator));
            }

            sharedPreferences.edit().putString("dashboard_icons_order", order).apply();
        }
    }

    /**
     * Same as the dashboard save; an empty Ramadan list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void updateRamadanDashboardIconsOrder() {
        if (getRamadanDashboardIconsOrder() != null) {
            String order = String.valueOf(mRamadanDashboardIconsOrder.get(0));

            for (int iterator = 1; iterator < mRamadanDashboardIconsOrder.size(); iterator++) {
                order = order + "," + String.valueOf(mRamadanDashboardIconsOrder.get(iterator));
            }

            sharedPreferences.edit().putString("ramadan_dashboard_icons_order", order).apply();
        }
    }

    /**
     * Computed once and then kept both in the field and under "prayer_names". The key comes from
     * the app language and SIM country and falls back to "generic" when no array resource named
     * prayer_names_<key> exists; for example language "ms" maps to "my" and looks up
     * prayer_names_my.
     */
    public String getLocalizationKey() {
        if (localizationKey == null) {
            localizationKey = sharedPreferences.getString("prayer_names", null);
        }

        if (localizationKey == null) {
            String language = getAppLanguageCode();
            String country = getUserCountryCode();
            // Without a SIM country, "" is passed so that none of the country tests can match.
            localizationKey = getLocalizationKey(language, country != null ? country : "");

            int prayerNamesResourceId = mContext.getResources().getIdentifier("prayer_names_" + localizationKey, "array", mContext.getPackageName());
            if (prayerNamesResourceId == 0) {
                localizationKey = "generic";
            }

            sharedPreferences.edit().putString("prayer_names", localizationKey).apply();
        }

        return localizationKey;
    }

    /**
     * Checks run in order and language is tested before country at each step: "ar" wins over any
     * country, language "en" with country "fr" gives "fr", and "sg" or "bn" are reached only when
     * no earlier language or country matched.
     */
    private String getLocalizationKey(String language, String country) {
        if (language.equalsIgnoreCase("ar")) {
            return "ar";
        } else if (language.equalsIgnoreCase("fr") || country.equalsIgnoreCase("fr")) {
            return "fr";
        } else if (language.equalsIgnoreCase("ms") || country.equalsIgnoreCase("my")) {
            return "my";
        } else if (language.equalsIgnoreCase("tr") || country.equalsIgnoreCase("tr")) {
            return "tr";
        } else if (language.equalsIgnoreCase("ru") || country.equalsIgnoreCase("ru")) {
            return "ru";
        } else if (country.equalsIgnoreCase("sg")) {
            return "sg";
        } else if (country.equalsIgnoreCase("bn")) {
            return "bn";
        } else {
            return "generic";
        }
    }

    public String getAppLanguageCode() {
        return getAppLanguageCode(true);
    }

    /**
     * When no app language is stored, the device language is returned without being cached in
     * appLanguageCode, so a later stored value is still picked up. With the fallback off, null is
     * returned instead.
     */
    private String getAppLanguageCode(boolean fallbackToDeviceLanguage) {
        if (appLanguageCode == null) {
            appLanguageCode = sharedPreferences.getString("app_language", null);
            if (appLanguageCode == null) {
                if (fallbackToDeviceLanguage) {
                    return getDeviceLanguageCode();
                }
            }
        }

        return appLanguageCode;
    }

    /**
     * Cached until clearLanguageParamsAfterChange resets it.
     */
    private String getDeviceLanguageCode() {
        if (deviceLanguageCode == null) {
            deviceLanguageCode = Locale.getDefault().getLanguage();
        }

        return deviceLanguageCode;
    }

    /**
     * An empty ISO code, as TelephonyManager gives when there is no SIM country, is turned into
     * null.
     */
    private String getUserCountryCode() {
        String deviceCountryCode = getSimCountryCode();
        if (deviceCountryCode != null && deviceCountryCode.length() == 0) {
            deviceCountryCode = null;
        }

        return deviceCountryCode;
    }

    /**
     * The first result is cached, including an empty string, and is not read again for the life of
     * the instance.
     */
    private String getSimCountryCode() {
        if (simCountryCode == null) {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            simCountryCode = telephonyManager.getSimCountryIso();
        }

        return simCountryCode;
    }

    /**
     * Converts the location's java.util time zone to Joda; if there is no location or the
     * conversion is rejected, the device default zone is used.
     */
    public DateTimeZone getTimeZone() {
        DateTimeZone timeZone = null;

        BMLocation bmLocation = getBMLocation();

        if (bmLocation != null) {
            try {
                timeZone = DateTimeZone.forTimeZone(bmLocation.getTimeZone());
            } catch (IllegalArgumentException iae) {
                timeZone = DateTimeZone.getDefault();
            }
        } else {
            timeZone = DateTimeZone.getDefault();
        }

        return timeZone;
    }

    /**
     * The stored value is a string, with "1" used when unset. If it is not a number, or the key
     * holds another type so that getString throws ClassCastException, the correction becomes 0.
     */
    public int getHijriCorrection() {
        if (hijriCorrection == null) {
            try {
                hijriCorrection = Integer.valueOf(sharedPreferences.getString("prayer_times_hijri_correction", "1"));
            } catch (ClassCastException cce) {
                hijriCorrection = 0;
            } catch (NumberFormatException nfe) {
                hijriCorrection = 0;
            }
        }

        return hijriCorrection;
    }

    /**
     * True whenever an official timetable id is cached or stored, whether or not auto settings are
     * on.
     */
    public boolean showOfficialTimes() {
        return getOfficialTimeSourceId() != null;
    }

    public String getOfficialTimeSourceId() {
        if (officialPrayerTimesId == null) {
            officialPrayerTimesId = sharedPreferences.getString("official_prayer_times_id", null);
        }

        return officialPrayerTimesId;
    }

    /**
     * Maps a name to <documents dir>/<name>.json; a null name gives null.
     */
    public File getFileFromName(String fileName) {
        if (fileName == null) {
            return null;
        }

        return new File(getDatabaseDir(mContext) + "/" + fileName + ".json");
    }

    public String getPrayerTimesCalculationMethod() {
        if (prayerTimesCalculationMethod == null) {
            prayerTimesCalculationMethod = sharedPreferences.getString("prayer_times_calculation_method", null);
        }

        return prayerTimesCalculationMethod;
    }

    /**
     * Passing null stores null, which removes the key, so the getter then returns null until a
     * method is set again.
     */
    public void setPrayerTimesCalculationMethod(String prayerTimesCalculationMethod) {
        this.prayerTimesCalculationMethod = prayerTimesCalculationMethod;
        sharedPreferences.edit().putString("prayer_times_calculation_method", prayerTimesCalculationMethod).apply();
    }

    /**
     * Built from the seven stored strings in key order, each defaulting to "0", and cached until
     * setPrayerTimesAdjustments replaces it.
     */
    public PrayerAdjustments getPrayerTimesAdjustments() {

        if (prayerTimesAdjustments == null) {
            prayerTimesAdjustments = new PrayerAdjustments(
                    sharedPreferences.getString("prayer_times_correction_1", "0"),
                    sharedPreferences.getString("prayer_times_correction_2", "0"),
                    sharedPreferences.getString("prayer_times_correction_3", "0"),
                    sharedPreferences.getString("prayer_times_correction_4", "0"),
                    sharedPreferences.getString("prayer_times_correction_5", "0"),
                    sharedPreferences.getString("prayer_times_correction_6", "0"),
                    sharedPreferences.getString("prayer_times_correction_7", "0")
            );
        }
        return prayerTimesAdjustments;
    }

    /**
     * Reads the stored flag, so it reflects setApplyAutoSettings even from an earlier run.
     */
    public boolean isApplyAutoSettings() {
        return sharedPreferences.getBoolean("auto_settings_checked", false);
    }

    /**
     * Loads all slots at once when the array or the requested slot is null, each defaulting to
     * "0". For example, if "pre_adhan_2" holds "15", getPreAdhanTime(2) returns 15. The index must
     * be below Prayer.values().length and every stored value must parse as an int.
     */
    public int getPreAdhanTime(int notificationIndex) {

        if (preAdhanTimes == null || preAdhanTimes[notificationIndex] == null) {
            preAdhanTimes = new Integer[Prayer.values().length];

            for (Prayer prayer : Prayer.values()) {
                preAdhanTimes[prayer.ordinal()] = Integer.valueOf(sharedPreferences.getString("pre_adhan_" + prayer.ordinal(), "0"));
            }
        }

        Integer value = preAdhanTimes[notificationIndex];

        return value != null ? value : 0;
    }

    /**
     * Builds the Hijri date for the given date, which getHijriCalendar moves one day ahead, and
     * prints the full month name as a literal followed by the year; the date is computed twice,
     * once for the month and once for printing.
     */
    public String getHijriMonthYearString(Date date) {
        return getHijriCalendar(date).toString(new DateTimeFormatterBuilder()
                .appendLiteral(getStringForMuslimMonth(getHijriCalendar(date).getMonthOfYear()))
                .appendLiteral(' ')
                .appendYear(0, 4).toFormatter());
    }

    /**
     * Prints day, short month name and year, using the same one-day shift as
     * getHijriMonthYearString.
     */
    public String getHijriDateString(Date date) {
        return getHijriCalendar(date).toString(new DateTimeFormatterBuilder()
                .appendDayOfMonth(1)
                .appendLiteral(' ')
                .appendLiteral(getShortStringForMuslimMonth(getHijriCalendar(date).getMonthOfYear()))
                .appendLiteral(' ')
                .appendYear(0, 4).toFormatter());
    }

    /**
     * Uses today shifted by the stored Muslim-calendar adjustment rather than a given date, with
     * the full month name.
     */
    public String getHijriDateString() {
        return getHijriCalendar().toString(new DateTimeFormatterBuilder()
                .appendDayOfMonth(1)
                .appendLiteral(' ')
                .appendLiteral(getStringForMuslimMonth(getHijriCalendar().getMonthOfYear()))
                .appendLiteral(' ')
                .appendYear(0, 4).toFormatter());
    }

    /**
     * Uses the location's zone, or the device default when there is no location or the zone is
     * rejected. If the location has no time zone, timeZone stays null, which
     * IslamicChronology.getInstance treats as the default zone.
     */
    private DateTime getHijriCalendar() {

        DateTimeZone timeZone = null;

        BMLocation bmLocation = getBMLocation();
        if (bmLocation != null) {
            if (bmLocation.getTimeZone() != null) {
                try {
                    timeZone = DateTimeZone.forTimeZone(bmLocation.getTimeZone());
                } catch (IllegalArgumentException iae) {
                    timeZone = DateTimeZone.getDefault();
                }
            }
        } else {
            timeZone = DateTimeZone.getDefault();
        }
        // withMillis keeps the Islamic chronology and zone while replacing the instant with the
        // adjusted current time.
        mHijriCalendar = DateTime.now(IslamicChronology.getInstance(timeZone)).withMillis(getDateForHijri().getTime());

        return mHijriCalendar;
    }

    /**
     * Same zone choice as above, but for a given date moved forward one day; a date that falls on
     * Islamic day 14 of a month gives day 15.
     */
    private DateTime getHijriCalendar(Date date) {

        DateTimeZone timeZone = null;

        BMLocation bmLocation = getBMLocation();
        if (bmLocation != null) {
            if (bmLocation.getTimeZone() != null) {
                try {
                    timeZone = DateTimeZone.forTimeZone(bmLocation.getTimeZone());
                } catch (IllegalArgumentException iae) {
                    timeZone = DateTimeZone.getDefault();
                }
            }
        } else {
            timeZone = DateTimeZone.getDefault();
        }

        mHijriCalendar = new DateTime(IslamicChronology.getInstance(timeZone)).withMillis(date.getTime()).plusDays(1);

        return mHijriCalendar;
    }
    /**
     * Adds the stored day offset to now; for example "-1" gives yesterday. The stored value must
     * be an integer string, or Integer.valueOf throws NumberFormatException.
     */
    public Date getDateForHijri() {
        Calendar calendar = Calendar.getInstance();
        int adjust = Integer.valueOf(
            PreferenceManager
                .getDefaultSharedPreferences(mContext)
                .getString("preference_adjustmusulmancalendar","0")
        );

        calendar.add(Calendar.DAY_OF_YEAR, adjust);

        return calendar.getTime();
    }

    /**
     * Sets the time to noon so that shifts of a few hours, such as time-zone conversions, cannot
     * move the date to another day.
     */
    public void setDate(Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        mHijriCalendar = null;
    }

    /**
     * Returns the current time at construction unless setDate has been called since.
     */
    public Date getDate() {
        return calendar.getTime();
    }

    /**
     * Joda months run from 1 to 12, so month 9 looks up the islamic_month_9 string; "-" is
     * returned when there is no context or no such resource.
     */
    public String getStringForMuslimMonth(int month)
    {
        String monthStr = "-";

        if(mContext == null) {
            return monthStr;
        }

        int resourceId = mContext.getResources().getIdentifier("islamic_month_" + month, "string", mContext.getPackageName());

        if (resourceId > 0) {
            monthStr = mContext.getString(resourceId);
        }

        return monthStr;
    }
    /**
     * Same lookup with the short_islamic_month_ prefix.
     */
    public String getShortStringForMuslimMonth(int month)
    {
        String monthStr = "-";

        if(mContext == null) {
            return monthStr;
        }

        int resourceId = mContext.getResources().getIdentifier("short_islamic_month_" + month, "string", mContext.getPackageName());

        if (resourceId > 0) {
            monthStr = mContext.getString(resourceId);
        }

        return monthStr;
    }

    /**
     * Uses only an explicitly saved app language; when none is saved, null maps to the device
     * default locale.
     */
    public Locale getAppLocale() {
        return getLocaleFromLanguageCode(getAppLanguageCode(false));
    }
    /**
     * -1 is ignored; the getter defaults to the AppTheme0 style id.
     */
    public void setSelectedThemeColorId(int selectedStyle) {
        if (selectedStyle != -1) {
            sharedPreferences
                    .edit()
                    .putInt("selected_theme_color_id", selectedStyle)
                    .apply();
        }
    }

    public int getSelectedThemeColorId() {

        return sharedPreferences.getInt("selected_theme_color_id", R.style.AppTheme0);
    }

    /**
     * These setters ignore null, leaving the previous choice; the getters return their built-in
     * defaults until a value has been saved.
     */
    public void setSelectedThemeColor(String selectedStyle) {
        if (selectedStyle != null) {
            sharedPreferences
                    .edit()
                    .putString("selected_theme_color", selectedStyle)
                    .apply();
        }
    }

    public String getSelectedThemeColor() {
        return sharedPreferences.getString("selected_theme_color", "00ABE9");
    }

    public void setSelectedThemeSecondColor(String selectedSecondColor) {
        if (selectedSecondColor != null) {
            sharedPreferences
                    .edit()
                    .putString("selected_theme_second_color", selectedSecondColor)
                    .apply();
        }
    }

    public String getSelectedThemeSecondColor() {

        return sharedPreferences.getString("selected_theme_second_color", "#e3f2fd");
    }
    public void setSelectedThemeColorName(String selectedColorName) {
        if (selectedColorName != null) {
            sharedPreferences
                    .edit()
                    .putString("selected_theme_color_name", selectedColorName)
                    .apply();
        }
    }

    public String getSelectedThemeColorName() {
        return sharedPreferences.getString("selected_theme_color_name", "default");
    }

    @SuppressWarnings("deprecation")
    public static void setDrawableCompat(View view, Drawable drawable) {
        // SDK 16 = Android 4.1 Jelly Bean
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Defaults to true and is cached after the first read.
     */
    public boolean getQuranConnectLetters() {
        if (mQuranConnectArabicLetters == null) {
            mQuranConnectArabicLetters = sharedPreferences.getBoolean("connectLetters", true);
        }

        return mQuranConnectArabicLetters;
    }

    public void setQuranConnectLetters(boolean connectLetters) {
        sharedPreferences
            .edit()
            .putBoolean("connectLetters", connectLetters)
            .apply();

        mQuranConnectArabicLetters = connectLetters;
    }

    /**
     * Is mile measurement preferred over kilometres
     * This method is optimized for a call in a distance loop
     */
    public boolean getUseMiles() {
        // The result depends only on the distance unit: any unit other than exactly "km" counts as
        // miles, so "mi" gives true and the default "km" gives false.
        if (distanceUnit == null) {
            distanceUnit = getDistanceUnit();
        }

        return !"km".equals(distanceUnit);
    }

    /**
     * Stores the flag and the field, but getUseMiles reads neither of them.
     */
    public void setUseMiles(boolean useMiles) {
        sharedPreferences
            .edit()
            .putBoolean("use_miles", useMiles)
            .apply();

        this.useMiles = useMiles;
    }

    public String getDistanceUnit() {
        if (distanceUnit == null) {
            distanceUnit = sharedPreferences.getString("distance_unit", "km");
        }

        return distanceUnit;
    }

    /**
     * The new unit is cached before the use_miles flag is written to match it.
     */
    public void setDistanceUnit(String unit) {
        sharedPreferences
            .edit()
            .putString("distance_unit", unit)
            .apply();

        distanceUnit = unit;
        if ("km".equals(unit)) {
            setUseMiles(false);
        } else {
            setUseMiles(true);
        }
    }

    /**
     * Only the field is cleared; the cached distance unit, which decides getUseMiles, is not
     * changed.
     */
    public void clearUseMiles() {
        useMiles = null;
    }

    /**
     * Prefers a downloaded prayer_notifications.json in the documents directory over the bundled
     * asset. On any failure the result is null, and the next call tries again.
     */
    public JSONObject getAdhansDict() {
        if (adhanDict == null) {
            File jsonFile = new File(getDatabaseDir(mContext) + "/prayer_notifications.json");
            try {
                InputStream inputStream;

                if (!jsonFile.exists()) { // default to install
                    inputStream = mContext.getAssets().open("prayer_notifications.json");
                } else { // file has been downloaded since
                    inputStream = new FileInputStream(jsonFile);
                }

                // available() is taken as the full length, and a single read fills the buffer
                // before it is decoded with the platform default charset.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();

                String json = new String(buffer);
                adhanDict = new JSONObject(json);
            } catch (Exception ex) {
                adhanDict = null;
            }
        }

        return adhanDict;
    }

    /**
     * Builds the list only once, pairing codes and names by index; the names array must be at
     * least as long as the codes array.
     */
    public void updateConvention(){
        if (conventions == null) {
            conventions = new ArrayList<>();
            String[] prayerConventionCodes = mContext.getResources().getStringArray(R.array.prayer_convention_codes);
            String[] prayerConventionName = mContext.getResources().getStringArray(R.array.prayer_convention_names);
            for (int i = 0; i < prayerConventionCodes.length; i++) {
                Convention convention = new Convention(prayerConventionCodes[i], prayerConventionName[i]);
                conventions.add(convention);
            }
        }
    }

    // PRAYER NOTIFICATIONS
    public int getNotificationId(int prayerIndex) {
        // Both overloads use the same key format, so Prayer ordinal 3 and index 3 read
        // "prayer_notification_id_3"; the default is 1.
        return sharedPreferences.getInt("prayer_notification_id_" + prayerIndex, 1);
    }

    public int getNotificationId(Prayer prayer) {
        return sharedPreferences.getInt("prayer_notification_id_" + prayer.ordinal(), 1);
    }

    public void setNotificationId(Prayer prayer, int notificationId) {
        sharedPreferences.edit().putInt("prayer_notification_id_" + prayer.ordinal(), notificationId).apply();
    }

    public boolean isAutoSettingsAvailable() {
        return sharedPreferences.getBoolean("auto_settings_available", false);
    }

    /**
     * These flags go straight to preferences with no caching; both default to false.
     */
    public boolean isReloadGeolocation() {
        return sharedPreferences.getBoolean("settings_reload_geolocation", false);
    }

    public void setReloadGeolocation(boolean reload) {
        sharedPreferences.edit().putBoolean("settings_reload_geolocation", reload).apply();
    }

    public boolean isPreferenceIshaEnd() {
        return sharedPreferences.getBoolean("settings_preference_isha_end", false);
    }

    public void setPreferenceIshaEnd(boolean ishaEnd) {
        sharedPreferences.edit().putBoolean("settings_preference_isha_end", ishaEnd).apply();
    }

    // CLEAR METHODS
    public void clearPrayerMethod(){
        // Only the cached value is dropped; the next getter call reloads the stored method.
        prayerTimesCalculationMethod = null;
    }

    public void clearAdjustedHighLatMethod(){
        highLatitudeRuleCode = null;
    }

    /**
     * Builds the list on demand, so callers never need to call updateConvention first.
     */
    public List<Convention> getConventions() {
        if (conventions == null) {
            updateConvention();
        }

        return conventions;
    }

    /**
     * Saves and caches the code, drops the cached device language, then applies the new locale to
     * the app's resources; a null code removes the stored language.
     */
    public void setAppLanguageCode(String languageCode) {
        sharedPreferences.edit().putString("app_language", languageCode).apply();
        appLanguageCode = languageCode;
        clearLanguageParamsAfterChange();
        updateDeviceLanguage();
    }

    /**
     * Changes the shared Resources configuration in place, so strings loaded through this context
     * use getAppLocale from now on.
     */
    public void updateDeviceLanguage() {
        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        config.locale = getAppLocale();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The enum has three values, so ordinals above 2 are written back as 2; for example a stored 5
     * becomes 2, which is Uthmani.
     */
    public int getQuranArabicSelection() {
        if (mArabicTextType == null) {
            int arabicTextTypeSelected = sharedPreferences.getInt("quran_arabic", 2);
            if (arabicTextTypeSelected > 2) {
                sharedPreferences.edit().putInt("quran_arabic", 2).apply();
                arabicTextTypeSelected = 2;
            }
            mArabicTextType = QuranArabicTextType.values()[arabicTextTypeSelected];
        }

        return mArabicTextType.ordinal();
    }

    public String getQuranTranslationTableName() {
        if (mQuranTranslationTableName == null) {
            mQuranTranslationTableName = sharedPreferences.getString("selected_translation", "none");
        }

        return mQuranTranslationTableName;
    }

    public void setQuranTranslationTableName(String preferredTranslationTableName) {
        if (preferredTranslationTableName != null) {
            sharedPreferences
                .edit()
                .putString("selected_translation", preferredTranslationTableName)
                .apply();
            mQuranTranslationTableName = preferredTranslationTableName;
            // The cached translation language is reset so it no longer refers to the previous
            // table.
            mQuranTranslationLanguage = null;
        }
    }

    public String getQuranTransliterationTableName() {
        if (mQuranTransliterationTableName == null) {
            // Defaults to the English transliteration table name shown when none is saved.
            mQuranTransliterationTableName = sharedPreferences.getString("selected_transliteration", "quran_en_transliteration");
        }

        return mQuranTransliterationTableName;
    }

    public void setQuranTransliterationTableName(String table) {
        if (table != null) {
            sharedPreferences
                .edit()
                .putString("selected_transliteration", table)
                .apply();
            mQuranTransliterationTableName = table;
        }
    }

    /**
     * Defaults to index 2; any stored index above 3 is replaced by 2, both in memory and in
     * preferences, so a stored 5 returns 2.
     */
    public int getQuranArabicFont() {
        if (mQuranSelectedArabicFont == null) {
            mQuranSelectedArabicFont = sharedPreferences.getInt("selectedFontIndex", 2);
        }

        // font indexes above 3 fall back to the default font
        if (mQuranSelectedArabicFont> 3) {
            setQuranArabicFont(2);
        }

        return mQuranSelectedArabicFont;
    }

    public void setQuranArabicFont(int font) {
        sharedPreferences
            .edit()
            .putInt("selectedFontIndex", font)
            .apply();
        mQuranSelectedArabicFont = font;
    }

    /**
     * Reads preferences on every call, defaulting to 2.
     */
    public int getFontSizeSelected() {
        selectedRecitator = sharedPreferences.getInt("selected_font_size", 2);

        return selectedRecitator;
    }

    public void setFontSizeSelected(int fontSize) {
        if (fontSize != -1) {
            sharedPreferences
                    .edit()
                    .putInt("selected_font_size", fontSize)
                    .apply();
        }
    }

    /**
     * Kept in the field too, but the getter always reloads from preferences.
     */
    public void setQuranBackground(String themeContentDescription) {
        sharedPreferences
            .edit()
            .putString("quran_background_theme", themeContentDescription)
            .apply();
        quranBackgroundTheme = themeContentDescription;
    }

    public String getQuranBackground() {
        quranBackgroundTheme = sharedPreferences.getString("quran_background_theme","defaut_background_theme");

        return quranBackgroundTheme;
    }

    /**
     * Marks one day as read with key quran_ramadan_reading_program_<year>_<day>; for example year
     * 1445 and day 3 set that key to 1, and the getter returns 0 for days never marked.
     */
    public void setQuranRamdanReadingProgram(int year, int day){
        sharedPreferences
            .edit()
            .putInt("quran_ramadan_reading_program_"+String.valueOf(year)+"_"+String.valueOf(day), 1)
            .apply();
    }


    public int getQuranRamdanReadingProgram(int year, int day){
        return sharedPreferences.getInt("quran_ramadan_reading_program_"+String.valueOf(year)+"_"+String.valueOf(day),0);
    }

    public Boolean isAdhanVibratorEnabled() {
        return sharedPreferences.getBoolean("pref_adhan_notifications_vibrator_onOff", false);
    }

    public Boolean areAdhanNotificationsEnabled() {
        // Adhan notifications default to on and the vibrator flag to off when unset.
        return sharedPreferences.getBoolean("pref_adhan_notifications_onOff", true);
    }

    /**
     * Defaults to index 0; -1 passed to the setter is ignored.
     */
    public int getSelectedQuranPdf() {
        return sharedPreferences.getInt("selected_quranPdf", 0);
    }

    public void setSelectedQuranPdf(int quranPdfId) {
        if (quranPdfId != -1) {
            sharedPreferences
                    .edit()
                    .putInt("selected_quranPdf", quranPdfId)
                    .apply();
        }
    }

    /**
     * Loads the PDF list once with Jackson, preferring a downloaded quran_pdf_details.json over
     * the bundled asset. The id is checked against the upper bound only, so an id at or past the
     * end of the list gives null.
     */
    public QuranPdfDetail retrieveQuranPdfDetail(final int quranPdfId) {

        if (quranPdfDetail == null) {
            ObjectMapper objectMapper = new ObjectMapper();
            File jsonFile = new File(getDatabaseDir(mContext) + "/quran_pdf_details.json");

            try {
                InputStream inputStream;

                if (!jsonFile.exists()) { // default to install
                    inputStream = mContext.getAssets().open("quran_pdf_details.json");
                } else { // file has been downloaded since
                    inputStream = new FileInputStream(jsonFile);
                }

                quranPdfDetail = objectMapper.readValue(inputStream, QuranPdfDetails.class);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        if (quranPdfId < quranPdfDetail.getQuranPdfDetail().size()) {
            return quranPdfDetail.getQuranPdfDetail().get(quranPdfId);
        }
        return null;
    }

    /**
     * Same loading as above, but a read failure returns an empty list and leaves the cache null,
     * so the next call tries again.
     */
    public List<QuranPdfDetail> retrieveQuranPdfDetails() {

        if (quranPdfDetail == null) {
            ObjectMapper objectMapper = new ObjectMapper();
            File jsonFile = new File(getDatabaseDir(mContext) + "/quran_pdf_details.json");

            try {
                InputStream inputStream;

                if (!jsonFile.exists()) { // default to install
                    inputStream = mContext.getAssets().open("quran_pdf_details.json");
                } else { // file has been downloaded since
                    inputStream = new FileInputStream(jsonFile);
                }

                quranPdfDetail = objectMapper.readValue(inputStream, QuranPdfDetails.class);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return new ArrayList<>();
            }
        }

        return quranPdfDetail.getQuranPdfDetail();
    }

    public void setBookMarkActive(boolean isActive){
        sharedPreferences.edit().putBoolean("isBookMarkActive",isActive).apply();
    }

    public void setBookMark(int bookMarkActive) {
        sharedPreferences.edit().putInt("isBookMarkActive", bookMarkActive).apply();
    }
    public boolean isBookMarkActive(){
        return false;
    }

    public int getBookMark(){
        return sharedPreferences.getInt("isBookMarkActive", 0);
    }

    /**
     * Saved bookmark and page indices default to 0 when unset.
     */
    public int getSavedBookMarker(){
        return sharedPreferences.getInt("savedBookMarker", 0);
    }

    public void setSavedBookMarker(int bookmark){sharedPreferences.edit().putInt("savedBookMarker",bookmark).apply();}

    public void setBookMarkPageIndice(int currentBookmarkPage){
        sharedPreferences.edit().putInt("book_mark_page_indice",currentBookmarkPage).apply();
    }

    public int getBookMarkPageIndice(){
        return sharedPreferences.getInt ("book_mark_page_indice", 0);
    }

    public void setLastReadPageIndice(int currentLastSeenPage){
        sharedPreferences.edit().putInt("last_read_page_indice",currentLastSeenPage).apply();
    }

    public int getLastReadPageIndice(){
        return sharedPreferences.getInt ("last_read_page_indice", 0);
    }

    /**
     * These indicators use a fresh handle to the same default preferences file; page and day
     * default to 1 and toast to 0.
     */
    public void setPageIndicator(int indicatorValue){
        PreferenceManager
            .getDefaultSharedPreferences(mContext)
            .edit()
            .putInt("extra_page_indice", indicatorValue)
            .apply();
    }

    public int getPageIndicator() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("extra_page_indice", 1);
    }

    public void setToastIndicator(int indicatorValue){
        PreferenceManager
            .getDefaultSharedPreferences(mContext)
            .edit()
            .putInt("extra_toast_indice", indicatorValue)
            .apply();
    }

    public int getToastIndicator() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("extra_toast_indice", 0);
    }

    public void setDayIndicator(int indicatorValue){
        PreferenceManager
            .getDefaultSharedPreferences(mContext)
            .edit()
            .putInt("extra_day_indice", indicatorValue)
            .apply();
    }

    public int getDayIndicator() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("extra_day_indice", 1);
    }

    /**
     * Item states are kept by the DataModel singleton, not in preferences.
     */
    public void setItemState(int id,boolean isEnabled) {
        DataModel.getDataModel().setItemState(id,isEnabled);
    }

    public boolean isItemEnabled(int id){
        return DataModel.getDataModel().isItemEnabled(id);
    }

    /**
     * Reloads the counter so a later updateRewardedAdNumber continues from the stored value.
     */
    public int getRewardedAdNumber() {
        rewardedAdNumber = sharedPreferences.getInt("rewarded_ad_number", 0);
        return rewardedAdNumber;
    }

    /**
     * Increments and saves the counter, and every call sets the premium_user flag. Only the call
     * that reaches exactly 3 writes the start and end dates that isPremiumUser checks, so later
     * calls such as the fourth add no dates.
     */
    public void updateRewardedAdNumber() {
        rewardedAdNumber += 1;
        sharedPreferences.edit().putInt("rewarded_ad_number", rewardedAdNumber).apply();

        if (rewardedAdNumber == 3){
           premiumUser = true;
           sharedPreferences.edit().putBoolean("premium_user",true).apply();

           // set the period time of premium state
           premiumStart = new Date();
           // Calendar.DATE plus one handles month and year rollover, so the last day of a month
           // moves to the first day of the next.
           Calendar c = Calendar.getInstance();
           c.setTime(premiumStart);
           c.add(Calendar.DATE, 1);
           premiumEnd = c.getTime();
           sharedPreferences.edit().putString("premium_date_start", dateFormat.format(premiumStart)).apply();
           sharedPreferences.edit().putString("premium_date_end",dateFormat.format(premiumEnd)).apply();
        } else {
            premiumUser = true;
            sharedPreferences.edit().putBoolean("premium_user", true).apply();
        }
    }

    /**
     * Premium is decided only by the stored end date; a missing or unparsable date gives false. A
     * window started during day D is saved with end day D+1, which parses back to midnight
     * starting D+1, so it lasts until that midnight, less than a full day.
     */
    public boolean isPremiumUser() {

       String premiumEndDate = sharedPreferences.getString("premium_date_end",null);

       if (premiumEndDate == null) return false;

      Date currentDate = new Date();
      Date premiumEnd;

    try {
          premiumEnd = dateFormat.parse(premiumEndDate);
          if (premiumEnd == null) return false;
       }catch (ParseException ignored){
            return false;
        }

        // Clears the window only when now is strictly after the end; at exactly the end instant,
        // nothing is reset and false is still returned below.
        if (currentDate.compareTo(premiumEnd) > 0){
            resetRewardedAdNumber();
        }

        return currentDate.compareTo(premiumEnd) < 0;
    }

    /**
     * Putting null removes both date keys, and the saved counter goes to 0. The premium_user flag
     * and the in-memory counter keep their values until the next getRewardedAdNumber call.
     */
    public void resetRewardedAdNumber() {
        sharedPreferences.edit().putString("premium_date_start",null).apply();
        sharedPreferences.edit().putString("premium_date_end",null).apply();
        sharedPreferences.edit().putInt("rewarded_ad_number",0).apply();
    }

    /**
     * Defaults to true until setFirstAccess stores a value.
     */
    public boolean isFirstAccess() {
        return sharedPreferences.getBoolean("rewarded_ad_first_access",true);
    }

    public void setFirstAccess(boolean firstAccess) {
        this.firstAccess = firstAccess;
        sharedPreferences.edit().putBoolean("rewarded_ad_first_access",firstAccess).apply();
    }

}
