/*
 * Computes one day's prayer times (fajr, sunrise, dhuhr, asr, maghrib, isha) for the location in
 * ApplicationSettings, either from an official timetable or by solar calculation. The static
 * getters keep one shared instance; the Adjust helpers wrap it with a "kk:mm" formatter in the
 * location's time zone. With auto settings and an official source id, the constructor looks for
 * the date's row in a static cache, a blocking download, then a file that download saved earlier.
 * Without such a row it computes times from SolarTime. The instance methods compare a timestamp
 * against the stored dates.
 */
package com.lansalio.bilalmuezzinapp.utils.prayertimes;

import android.content.Context;
import android.os.AsyncTask;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Times;
import com.lansalio.bilalmuezzinapp.utils.commons.NetworkUtils;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.data.TimeComponents;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.internal.SolarTime;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PrayerTimes {

    /**
     * Lazily filled cache of localized names with seven slots, filled one index at a time by
     * getPrayerName.
     */
    private String[] prayerNames;
    public ApplicationSettings applicationSettings;

    /**
     * Set only on the computed path; it holds the raw setting, or "MWL" when the setting is null.
     */
    public String methodCode;

    /**
     * Absolute instants. After a computation where sunrise, transit, sunset or asr is missing,
     * every one of these is set to null.
     */
    public Date sunrise;
    public Date fajr;
    public Date dhuhr;
    public Date asr;
    public Date maghrib;
    public Date isha;

    /**
     * Static and keyed by official time source id, so parsed timetables outlive any single
     * instance, including one replaced by a hard reset.
     */
    public static Map<String,Times> timesInCache;
    /**
     * Single shared instance; getInstance replaces it, and the today and tomorrow helpers clear it
     * to force a rebuild.
     */
    private static PrayerTimes sharredInstance;
    /**
     * Date the shared instance was last built for; it is written here but not read anywhere in
     * this class.
     */
    public static Date sharredDate;

    /**
     * Stores settings only and computes nothing, so all time fields stay null and the
     * prayer-comparison methods need an instance from the two-argument constructor instead.
     */
    public PrayerTimes(ApplicationSettings applicationSettings) {
        this.applicationSettings = applicationSettings;
    }
    /**
     * Returns whatever shared instance exists, whatever date it was built for; otherwise it
     * creates one with no times.
     */
    public static PrayerTimes getSharredInstanceInstance(ApplicationSettings applicationSettings) {
        if(sharredInstance == null){
            sharredInstance = new PrayerTimes(applicationSettings);
        }

        return sharredInstance;
    }
    /**
     * Rebuilds only when no instance exists or hardReset is true; otherwise it returns the
     * existing instance even if it was built for another date.
     */
    public static PrayerTimes getInstance(ApplicationSettings applicationSettings,Date dateComponents,boolean hardReset) throws ExecutionException, InterruptedException {
        if(sharredInstance == null || hardReset){
            sharredInstance = new PrayerTimes(applicationSettings,dateComponents);
            sharredDate = dateComponents;
        }
        return sharredInstance;
    }
    /**
     * Also rebuilds when fajr is null, so a bare instance or a failed computation is retried. The
     * date is not compared, which is why the today and tomorrow helpers clear sharredInstance
     * first.
     */
    public static PrayerTimes getInstance(ApplicationSettings applicationSettings,Date dateComponents) throws ExecutionException, InterruptedException {

        if(sharredInstance == null || sharredInstance.fajr == null ){
            sharredInstance = new PrayerTimes(applicationSettings,dateComponents);
            sharredDate = dateComponents;
        }

        return sharredInstance;
    }

    /**
     * Returns an all-null AdjustPrayerTimes when no location is set; clearing the shared instance
     * makes getInstance compute for the current moment.
     */
    public static AdjustPrayerTimes getTodayAdjustPrayerTimes(ApplicationSettings _applicationSettings) {
        if (_applicationSettings.getBMLocation() == null)return new AdjustPrayerTimes(null,null,null,null,null,null);
        PrayerTimes.sharredInstance = null;
        return getAdjustPrayerTimes(_applicationSettings, new Date());
    }

    public static AdjustPrayerTimes getTomorrowAdjustPrayerTimes(ApplicationSettings _applicationSettings) {
        if (_applicationSettings.getBMLocation() == null)return new AdjustPrayerTimes(null,null,null,null,null,null);
        PrayerTimes.sharredInstance = null;
        // Default calendar and zone; adding one day keeps the same clock time on the following
        // day.
        Calendar x = Calendar.getInstance();
        x.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = x.getTime();
        return getAdjustPrayerTimes(_applicationSettings, tomorrow);
    }

    /**
     * Goes through the non-reset getInstance, so a cached instance with a non-null fajr is reused
     * for any queryDate. Any exception, including an interrupted wait on the download, is printed
     * and turns into a null result, so callers must handle both null and an all-null
     * AdjustPrayerTimes.
     */
    public static AdjustPrayerTimes getAdjustPrayerTimes(ApplicationSettings applicationSettings, Date queryDate) {
        if (applicationSettings.getBMLocation() == null)return new AdjustPrayerTimes(null,null,null,null,null,null);
        try {
            PrayerTimes prayerTimes = PrayerTimes.getInstance(applicationSettings, CalendarUtil.resolveTime(DateComponents.from(queryDate)));
            // Pattern letter "kk" counts hours 1 to 24, so a time just after midnight prints as
            // 24:05 rather than 00:05.
            SimpleDateFormat formatter = new SimpleDateFormat("kk:mm");
            formatter.setTimeZone(applicationSettings.getBMLocation().getTimeZone());
            return new AdjustPrayerTimes(formatter, prayerTimes);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same as the two-argument overload, except hardReload true forces a fresh instance for
     * queryDate.
     */
    public static AdjustPrayerTimes getAdjustPrayerTimes(ApplicationSettings applicationSettings, Date queryDate,boolean hardReload) {
        if (applicationSettings.getBMLocation() == null)return new AdjustPrayerTimes(null,null,null,null,null,null);
        try {
            PrayerTimes prayerTimes = PrayerTimes.getInstance(applicationSettings, CalendarUtil.resolveTime(DateComponents.from(queryDate)),hardReload);
            SimpleDateFormat formatter = new SimpleDateFormat("kk:mm");
            formatter.setTimeZone(applicationSettings.getBMLocation().getTimeZone());
            return new AdjustPrayerTimes(formatter, prayerTimes);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the time fields for the given day; a null location from settings makes it throw before
     * any work is done.
     */
    public PrayerTimes(ApplicationSettings applicationSettings, Date dateComponents) throws ExecutionException, InterruptedException {
        this.applicationSettings = applicationSettings;
        Coordinates coordinates;
        Madhab madhab;
        HighLatitudeRule highLatitudeRule;
        CalculationMethod method;
        PrayerAdjustments adjustments = new PrayerAdjustments();

        CalculationParameters params = null;
        String[] prayertimes = null;
        // Timetable key without zero padding: day 5 of month 3 in year Y becomes "5-3-Y". It is
        // formatted in the device's default zone, not the location's.
        String ldt = new SimpleDateFormat("d-M-yyyy").format(dateComponents);
        BMLocation bmLocation = this.applicationSettings.getBMLocation();

        coordinates = new Coordinates(bmLocation.getLatitude(), bmLocation.getLongitude(),bmLocation.getCountryCode(),bmLocation.getTimeZone().getID());

        if (this.applicationSettings.isApplyAutoSettings() && this.applicationSettings.getOfficialTimeSourceId() != null) {

            String k = this.applicationSettings.getOfficialTimeSourceId();

            Times tg = null;
            // A cached entry that is null counts as missing, just like an absent key.
            if (timesInCache != null && timesInCache.get(k) != null)
                tg = timesInCache.get(k);

            // Because && binds tighter than ||, this downloads when nothing is cached or the
            // cached timetable has no row for ldt. A cached Times whose map is null skips the
            // download, and the check below then falls through to the calculation.
            if (tg == null || tg != null && tg.getPrayertimes() != null && tg.getPrayertimes().get(ldt) == null) {
                //Téléchargez
                // then download and store into cached folder into the storage...
                String officialTimeJsonContent = new DownloadOfficialPrayerTimesTask().execute().get();
                // The execute().get() above blocks the calling thread until the background task
                // ends; a null response means the request failed, so the copy saved by an earlier
                // download is read instead.
                if (officialTimeJsonContent == null) {
                // otherwise read the cached file
                officialTimeJsonContent = getOfficialTimeForCurrentIdContent();
                }
                // If the JSON parses but carries no prayertimes map, one more download is tried
                // and parsed only when it returns content.
                if (officialTimeJsonContent != null) {
                    tg = (new GsonBuilder().create()).fromJson(officialTimeJsonContent, Times.class);
                    if (tg != null && tg.getPrayertimes() == null) {
                    //retelecharge
                    officialTimeJsonContent = new DownloadOfficialPrayerTimesTask().execute().get();
                        if(officialTimeJsonContent != null)
                            tg = (new GsonBuilder().create()).fromJson(officialTimeJsonContent, Times.class);
                    }

                    // The map is created lazily. The parse result is stored even when null, which
                    // the lookup above then treats as absent.
                    if (timesInCache == null) {
                    timesInCache = new HashMap<>();
                    }
                    timesInCache.put(this.applicationSettings.getOfficialTimeSourceId(), tg);
                }
            }

            if (tg != null && tg.getPrayertimes() != null) {
                // Sunrise is computed astronomically, since five-entry rows carry none. The field
                // argument 12 equals Calendar.MINUTE, so zero minutes are added and the value is
                // only rounded to the minute.
                SolarTime solarTime = new SolarTime(dateComponents, coordinates);

                TimeComponents transit = TimeComponents.fromDouble(solarTime.transit);
                TimeComponents timeComponents = TimeComponents.fromDouble(solarTime.sunrise);
                Date date = timeComponents == null ? null : timeComponents.dateComponents(dateComponents);
                this.sunrise = CalendarUtil.roundedMinute(CalendarUtil.add(date, 0, 12));

                // Null when the timetable has no row for this day, which sends control to the
                // calculation further down.
                prayertimes = tg.getPrayertimes().get(ldt);
                // When parsing, "dd" also accepts the one-digit days that ldt produces, because a
                // dash separates the fields.
                SimpleDateFormat simpl = new SimpleDateFormat("dd-M-yyyy HH:mm");

                // Five entries map in order to fajr, dhuhr, asr, maghrib and isha, and sunrise
                // keeps the computed value. Rows of any other length than five or six assign
                // nothing, yet prayertimes is non-null, so the calculation below is skipped and
                // all fields but sunrise stay null.
                if (prayertimes != null && prayertimes.length == 5) {

                    for (int k2 = 0; k2 < prayertimes.length; k2++) {
                        String h = prayertimes[k2];
                        Date p;
                        h = ldt + " " + h;
                        try {
                            // The times are read as wall-clock times in the location's zone, while
                            // the day part comes from ldt.
                            simpl.setTimeZone(bmLocation.getTimeZone());
                            p = simpl.parse(h);

                            if (k2 == 0) {
                                this.fajr = p;
                            } else if (k2 == 1) {
                                this.dhuhr = p;
                            } else if (k2 == 2) {
                                this.asr = p;
                            } else if (k2 == 3) {
                                this.maghrib = p;
                            } else if (k2 == 4) {
                                this.isha = p;
                            }
                        } catch (ParseException e) {
                            // A malformed entry leaves that one field as it was, and the loop goes
                            // on with the remaining entries.
                            System.out.println("Exception " + e);

                        }
                    }


                } else if (prayertimes != null && prayertimes.length == 6) {
                    // Six entries add sunrise as the second item, replacing the computed sunrise.
                    for (int k2 = 0; k2 < prayertimes.length; k2++) {
                        String h = prayertimes[k2];
                        Date p;
                        h = ldt + " " + h;
                        try {
                            simpl.setTimeZone(bmLocation.getTimeZone());
                            p = simpl.parse(h);
                            if (k2 == 0) {
                                this.fajr = p;
                            } else if (k2 == 1) {
                                this.sunrise = p;
                            } else if (k2 == 2) {
                                this.dhuhr = p;
                            } else if (k2 == 3) {
                                this.asr = p;
                            } else if (k2 == 4) {
                                this.maghrib = p;
                            } else if (k2 == 5) {
                                this.isha = p;
                            }
                        } catch (ParseException e) {
                            System.out.println("Exception " + e);
                        }
                    }
                }

            }
        }

        // Runs when no timetable row was used: auto settings off, no source id, no timetable, or
        // no row for this date.
        if (prayertimes == null) {

            // A null name yields MWL; any unrecognized name yields CUSTOM.
            method = getCalculationMethod(this.applicationSettings != null ? this.applicationSettings.getPrayerTimesCalculationMethod() : null);

            if (this.applicationSettings != null) {
                methodCode = this.applicationSettings.getPrayerTimesCalculationMethod();
                adjustments = new PrayerAdjustments();
            }

            if (methodCode == null) {
                methodCode = "MWL";
            }

            // Both are always passed null, so the madhab is always SHAFI and the high-latitude
            // rule always MIDDLE_OF_THE_NIGHT.
            madhab = getMadhab(null);
            highLatitudeRule = getHighLatitudeRuleCode(null);

                CalculationParameters calculationParameters = method.getParameters(adjustments, madhab, highLatitudeRule);
                params = calculationParameters;


                // get date components for date of calculation in the location's timezone
                Calendar calendar = GregorianCalendar.getInstance(this.applicationSettings.getBMLocation().getTimeZone());
                calendar.setTime(dateComponents);
                // Year and day of year, taken in the location's zone, feed only the moonsighting
                // seasonal adjustments.
                int year = calendar.get(Calendar.YEAR);
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                SolarTime solarTime = new SolarTime(dateComponents, coordinates);

                TimeComponents transit = TimeComponents.fromDouble(solarTime.transit);
                // A null TimeComponents means the event cannot be placed on this day; any such
                // null among transit, sunrise and sunset blanks all six fields at the end.
                Date dhuhrDate = transit == null ? null : transit.dateComponents(dateComponents);

                TimeComponents sunrise = TimeComponents.fromDouble(solarTime.sunrise);
                Date sunriseDate = sunrise == null ? null : sunrise.dateComponents(dateComponents);

                TimeComponents sunset = TimeComponents.fromDouble(solarTime.sunset);
                Date sunsetDate = sunset == null ? null : sunset.dateComponents(dateComponents);

                boolean poorHighLatitudeFajr = false;
                if (dhuhrDate == null || sunriseDate == null || sunsetDate == null) {
                    poorHighLatitudeFajr = true;
                }

                Date fajrDate = null;
                Date asrDate = null;
                Date ishaDate = null;

                if (poorHighLatitudeFajr == false) {
                    // Asr comes from the shadow-length factor of the chosen madhab.
                    TimeComponents afternoon = TimeComponents.fromDouble(solarTime.afternoon(params.madhab.getShadowLength()));
                    asrDate = afternoon == null ? null : afternoon.dateComponents(dateComponents);

                    // get night length
                    Date tomorrowSunrise = CalendarUtil.add(sunriseDate, 1, Calendar.DAY_OF_YEAR);
                    // Night length in milliseconds from sunset to the next sunrise; a sunset at
                    // 20:00 and a sunrise at 06:00 give 36,000,000.
                    long night = tomorrowSunrise.getTime() - sunsetDate.getTime();

                    TimeComponents fajr = TimeComponents.fromDouble(solarTime.hourAngle(-params.fajrAngle, false));
                    Date dateFajr = fajr != null ? fajr.dateComponents(dateComponents) : null;

                    // special case for moonsighting committee above latitude 55
                    if (params.method == CalculationMethod.MOON_SIGHTING_COMMITTEE && coordinates.latitude >= 55) {
                        // Dividing milliseconds by 7000 gives a seventh of the night in seconds:
                        // 36,000,000 / 7000 = 5142 s, about 86 minutes before sunrise.
                        dateFajr = CalendarUtil.add(sunriseDate, -1 * (int) (night / 7000L), Calendar.SECOND);
                    }

                    Date fajrDateAdjusted;
                    CalculationParameters.NightPortions portions = params.nightPortions();
                    if (params.method == CalculationMethod.MOON_SIGHTING_COMMITTEE) {
                        fajrDateAdjusted = PrayerTimes.seasonAdjustedMorningTwilight(coordinates.latitude, dayOfYear, year, sunriseDate);
                    } else {
                        // The night portion times the night length, converted to seconds. With a
                        // portion of 0.5 and a ten-hour night, the limit is 18,000 s, that is 5
                        // hours before sunrise.
                        fajrDateAdjusted = CalendarUtil.add(sunriseDate, -1 * (int) (long) ((portions.fajr * night) / 1000.0), Calendar.SECOND);
                    }
                    // Keeps the later of the two, so fajr is never earlier than the limit and the
                    // limit also stands in when the angle gives no time.
                    if (dateFajr == null || dateFajr.before(fajrDateAdjusted)) {
                        dateFajr = fajrDateAdjusted;
                    }
                    fajrDate = dateFajr;


                    if (params.ishaInterval > 0) {

                        // A fixed interval in minutes after sunset, turned into seconds: 90 gives
                        // 5400 s.
                        ishaDate = CalendarUtil.add(sunsetDate, params.ishaInterval * 60, Calendar.SECOND);
                    } else {

                        TimeComponents isha = TimeComponents.fromDouble(solarTime.hourAngle(-params.ishaAngle, true));
                        Date dateIsha = isha == null ? null : isha.dateComponents(dateComponents);

                        // special case for moonsighting committee above latitude 55
                        if (params.method == CalculationMethod.MOON_SIGHTING_COMMITTEE && coordinates.latitude >= 55) {
                            // Isha at one seventh of the night after sunset.
                            dateIsha = CalendarUtil.add(sunsetDate, (int) (night / 7000L), Calendar.SECOND);
                        }

                        Date ishaDateAdjusted;
                        if (params.method == CalculationMethod.MOON_SIGHTING_COMMITTEE) {
                            ishaDateAdjusted = PrayerTimes.seasonAdjustedEveningTwilight(coordinates.latitude, dayOfYear, year, sunsetDate);
                        } else {
                            ishaDateAdjusted = CalendarUtil.add(sunsetDate, (int) (long) ((portions.isha * night) / 1000.0), Calendar.SECOND);
                        }
                        // Keeps the earlier of the two, so isha never falls after the limit.
                        if (dateIsha == null || dateIsha.after(ishaDateAdjusted)) {
                            dateIsha = ishaDateAdjusted;
                        }

                        ishaDate = dateIsha;
                    }
                }

                // Extra minutes after transit and after sunset: one for dhuhr by default, five and
                // three for moonsighting, none for dhuhr under Makkah, Gulf and Qatar.
                int dhuhrAdjustment = 1;
                int maghribAdjustment = 0;
                if (params.method == CalculationMethod.MOON_SIGHTING_COMMITTEE) {
                    dhuhrAdjustment = 5;
                    maghribAdjustment = 3;
                } else if (params.method == CalculationMethod.MAKKAH || params.method == CalculationMethod.GULF || params.method == CalculationMethod.QATAR) {
                    dhuhrAdjustment = 0;
                }

                // A missing asr blanks every field just as a missing sunrise, transit or sunset
                // does.
                if (poorHighLatitudeFajr == false && asrDate != null) {

                    // Each time gets its user adjustment in minutes and is then rounded to the
                    // minute.
                    this.fajr = CalendarUtil.add(fajrDate, params.adjustments.fajr, Calendar.MINUTE);
                    this.fajr = CalendarUtil.roundedMinute(this.fajr);

                    this.sunrise = CalendarUtil.add(sunriseDate, params.adjustments.sunrise, Calendar.MINUTE);
                    this.sunrise = CalendarUtil.roundedMinute(this.sunrise);


                    this.dhuhr = CalendarUtil.add(dhuhrDate, params.adjustments.dhuhr + dhuhrAdjustment, Calendar.MINUTE);
                    this.dhuhr = CalendarUtil.roundedMinute(this.dhuhr);


                    this.asr = CalendarUtil.add(asrDate, params.adjustments.asr, Calendar.MINUTE);
                    this.asr = CalendarUtil.roundedMinute(this.asr);

                    this.maghrib = CalendarUtil.add(sunsetDate, params.adjustments.maghrib + maghribAdjustment, Calendar.MINUTE);
                    this.maghrib = CalendarUtil.roundedMinute(this.maghrib);

                    this.isha = CalendarUtil.add(ishaDate, params.adjustments.isha, Calendar.MINUTE);
                    this.isha = CalendarUtil.roundedMinute(this.isha);

                } else {
                    this.fajr = null;
                    this.sunrise = null;
                    this.dhuhr = null;
                    this.asr = null;
                    this.maghrib = null;
                    this.isha = null;

                }

        }

    }
    /**
     * Posts the source id both in the query string and in the body, and writes a non-null response
     * to the file named after that id. getOfficialTimeForCurrentIdContent reads that same file.
     * Write errors are swallowed and the response is still returned, while a null response signals
     * failure to the caller.
     */
    private class DownloadOfficialPrayerTimesTask extends AsyncTask<Void, Void, String> {
        protected String doInBackground(Void... urls) {
            String responseContent = NetworkUtils.makeHttpPostRequest("https://api.prayerapp.example/getofficialprayertimes/all/?officialCode=" + PrayerTimes.this.applicationSettings.getOfficialTimeSourceId(), "officialCode=" + PrayerTimes.this.applicationSettings.getOfficialTimeSourceId(),-1L);

            if (responseContent != null) {
               try{
                   if (responseContent != null) {
                       OutputStream outStream;
                       outStream = new FileOutputStream(PrayerTimes.this.applicationSettings.getFileFromName(PrayerTimes.this.applicationSettings.getOfficialTimeSourceId()));
                       try {
                           outStream.write(responseContent.getBytes());
                       } finally {
                           outStream.close();
                       }
                   }
               }catch (IOException ioException) {}
            }
            return responseContent;
        }

    }


    /**
     * Evaluates against the current moment.
     */
    public Prayer currentPrayer() {
        return this.currentPrayer(new Date());
    }


    /**
     * Checks from the latest time back and returns the last prayer whose time is at or before the
     * timestamp. Sunrise maps to DHUHA, and before fajr the result is null. A moment between asr
     * and maghrib gives ASR. All six fields must be non-null.
     */
    public Prayer currentPrayer(Date date) {
        long timestamp = date.getTime();

        if (isha.getTime() - timestamp <= 0) return Prayer.ISHA;
        if (maghrib.getTime() - timestamp <= 0) return Prayer.MAGHRIB;
        if (asr.getTime() - timestamp <= 0) return Prayer.ASR;
        if (dhuhr.getTime() - timestamp <= 0) return Prayer.DHUHR;
        if (sunrise.getTime() - timestamp <= 0) return Prayer.DHUHA;
        if (fajr.getTime() - timestamp <= 0) return Prayer.FAJR;
        return null;
    }

    public Prayer nextPrayer() {
        return this.nextPrayer(new Date());
    }


    /**
     * Returns the prayer after the current one. Once maghrib has passed it returns ISHA, and it
     * still does after isha itself; before fajr it returns FAJR.
     */
    public Prayer nextPrayer(Date date) {
        long timestamp = date.getTime();

        if (maghrib.getTime() - timestamp <= 0) return Prayer.ISHA;
        if (asr.getTime() - timestamp <= 0) return Prayer.MAGHRIB;
        if (dhuhr.getTime() - timestamp <= 0) return Prayer.ASR;
        if (sunrise.getTime() - timestamp <= 0) return Prayer.DHUHR;
        if (fajr.getTime() - timestamp <= 0) return Prayer.DHUHA;
        return Prayer.FAJR;
    }
    /**
     * Gives the index of the next time in the order fajr 0, sunrise 1, dhuhr 2, asr 3, maghrib 4,
     * isha 5, and -1 after isha. A moment between dhuhr and asr gives 3.
     */
    public int nextPrayerId(Date date) {
        long timestamp = date.getTime();

        if (isha.getTime() - timestamp <= 0) return -1;
        if (maghrib.getTime() - timestamp <= 0) return 5;
        if (asr.getTime() - timestamp <= 0) return 4;
        if (dhuhr.getTime() - timestamp <= 0) return 3;
        if (sunrise.getTime() - timestamp <= 0) return 2;
        if (fajr.getTime() - timestamp <= 0) return 1;
        return 0;
    }


    /**
     * DHUHA maps to the sunrise field; any other constant gives null.
     */
    public Date timeForPrayer(Prayer prayer) {
        switch (prayer) {
            case FAJR:
                return this.fajr;
            case DHUHA:
                return this.sunrise;
            case DHUHR:
                return this.dhuhr;
            case ASR:
                return this.asr;
            case MAGHRIB:
                return this.maghrib;
            case ISHA:
                return this.isha;
            default:
                return null;
        }
    }
    /**
     * Only "HANAFI", in any letter case, selects HANAFI; null or any other code gives SHAFI.
     */
    private Madhab getMadhab(String code) {
        if (code != null) {
            if ("HANAFI".equalsIgnoreCase(code)) {
                return Madhab.HANAFI;
            } else {
                return Madhab.SHAFI;
            }
        }
        return Madhab.SHAFI;

    }
    /**
     * Calling equalsIgnoreCase on the literal lets a null code fall through to
     * MIDDLE_OF_THE_NIGHT, which is also the result for any unknown code.
     */
    private HighLatitudeRule getHighLatitudeRuleCode(String code) {
        if ("SEVENTH_OF_THE_NIGHT".equalsIgnoreCase(code)) {
            return HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
        } else if ("TWILIGHT_ANGLE".equalsIgnoreCase(code)) {
            return HighLatitudeRule.TWILIGHT_ANGLE;
        } else return HighLatitudeRule.MIDDLE_OF_THE_NIGHT;

    }

    /**
     * Matching is exact and case-sensitive, so "mwl" ends up as CUSTOM.
     */
    private CalculationMethod getCalculationMethod(String methodName) {
        if (methodName == null) {
            return CalculationMethod.MWL;
        }

        switch (methodName) {
            case "MWL":
                return CalculationMethod.MWL;
            case "ISNA":
                return CalculationMethod.ISNA;
            case "EGYPTIAN":
                return CalculationMethod.EGYPTIAN;
            case "DIYANET":
                return CalculationMethod.DIYANET;
            case "MAKKAH":
                return CalculationMethod.MAKKAH;
            case "KARACHI":
                return CalculationMethod.KARACHI;
            case "TEHRAN":
                return CalculationMethod.TEHRAN;
            case "GULF":
                return CalculationMethod.GULF;
            case "KUWAIT":
                return CalculationMethod.KUWAIT;
            case "QATAR":
                return CalculationMethod.QATAR;
            case "MUIS":
                return CalculationMethod.MUIS;
            case "MOON_SIGHTING_COMMITTEE":
                return CalculationMethod.MOON_SIGHTING_COMMITTEE;
            case "EGYPTIANBIS":
                return CalculationMethod.EGYPTIANBIS;
            case "KEMENAG":
                return CalculationMethod.KEMENAG;
            case "FRANCE_UOIF":
                return CalculationMethod.FRANCE_UOIF;
            case "FRANCE_15":
                return CalculationMethod.FRANCE_15;
            case "FRANCE_18":
                return CalculationMethod.FRANCE_18;
            case "ALGERIA":
                return CalculationMethod.ALGERIA;
            case "JAKIM":
                return CalculationMethod.JAKIM;
            case "FIXEDISHA":
                return CalculationMethod.FIXEDISHA;
            case "TUNISIA":
                return CalculationMethod.TUNISIA;
            case "CUSTOM":
                return CalculationMethod.CUSTOM;
            default:
                return CalculationMethod.CUSTOM;
        }
    }


    /**
     * Builds four minute values that grow with absolute latitude and interpolates linearly between
     * them at day breakpoints 91, 137, 183, 229 and 275 since the solstice. The result is
     * subtracted from sunrise. At latitude 55 and day 0, a = 75 + 28.65 = 103.65 minutes, which is
     * 6219 s before sunrise.
     */
    private static Date seasonAdjustedMorningTwilight(double latitude, int day, int year, Date sunrise) {
        double a = 75 + (28.65 / 55.0) * Math.abs(latitude);
        double b = 75 + (19.44 / 55.0) * Math.abs(latitude);
        double c = 75 + (32.74 / 55.0) * Math.abs(latitude);
        double d = 75 + (48.10 / 55.0) * Math.abs(latitude);

        double adjustment;
        int dyy = PrayerTimes.daysSinceSolstice(day, year, latitude);
        if (dyy < 91) {
            adjustment = a + (b - a) / 91.0 * dyy;
        } else if (dyy < 137) {
            adjustment = b + (c - b) / 46.0 * (dyy - 91);
        } else if (dyy < 183) {
            adjustment = c + (d - c) / 46.0 * (dyy - 137);
        } else if (dyy < 229) {
            adjustment = d + (c - d) / 46.0 * (dyy - 183);
        } else if (dyy < 275) {
            adjustment = c + (b - c) / 46.0 * (dyy - 229);
        } else {
            adjustment = b + (a - b) / 91.0 * (dyy - 275);
        }
        // Minutes to whole seconds, rounded to the nearest second.
        int secs = (int) Math.round(adjustment * 60.); // adjustment in seconds
        return CalendarUtil.add(sunrise, -1 * secs, Calendar.SECOND);
    }
    /**
     * Sine of an angle given in degrees.
     */
    private static double dsin(double d) {
        return Math.sin(dtr(d));
    }
    /**
     * Cosine of an angle given in degrees.
     */
    private static double dcos(double d) {
        return Math.cos(dtr(d));
    }
    /**
     * Same interpolation as the morning twilight, but the result is added to sunset. Here c drops
     * below 75 as latitude rises: at latitude 55, c = 75 - 9.21 = 65.79 minutes.
     */
    private static Date seasonAdjustedEveningTwilight(double latitude, int day, int year, Date sunset) {
        double a = 75 + (25.60 / 55.0) * Math.abs(latitude);
        double b = 75 + (2.050 / 55.0) * Math.abs(latitude);
        double c = 75 - (9.210 / 55.0) * Math.abs(latitude);
        double d = 75 + (6.140 / 55.0) * Math.abs(latitude);
        double adjustment;
        int dyy = PrayerTimes.daysSinceSolstice(day, year, latitude);
        if (dyy < 91) {
            adjustment = a + (b - a) / 91.0 * dyy;
        } else if (dyy < 137) {
            adjustment = b + (c - b) / 46.0 * (dyy - 91);
        } else if (dyy < 183) {
            adjustment = c + (d - c) / 46.0 * (dyy - 137);
        } else if (dyy < 229) {
            adjustment = d + (c - d) / 46.0 * (dyy - 183);
        } else if (dyy < 275) {
            adjustment = c + (b - c) / 46.0 * (dyy - 229);
        } else {
            adjustment = b + (a - b) / 91.0 * (dyy - 275);
        }
        int sec = (int) Math.round(adjustment * 60.); // adjustment in seconds
        return CalendarUtil.add(sunset, sec, Calendar.SECOND);
    }
    /**
     * The northern hemisphere shifts the day forward by 10 and wraps at the year length; the
     * southern one subtracts 172, or 173 in leap years, and wraps below zero. North day 360 of a
     * 365-day year gives 370 - 365 = 5; south day 100 of such a year gives -72 + 365 = 293.
     */
    static int daysSinceSolstice(int dayOfYear, int year, double latitude) {
        int daysSinceSolstice = 0;
        int northernOffset = 10;
        boolean isLeapYear = CalendarUtil.isLeapYear(year);
        int southernOffset = isLeapYear ? 173 : 172;
        int daysInYear = isLeapYear ? 366 : 365;

        if (latitude >= 0) {
            daysSinceSolstice = dayOfYear + northernOffset;
            if (daysSinceSolstice >= daysInYear) {
                daysSinceSolstice = daysSinceSolstice - daysInYear;
            }
        } else {
            daysSinceSolstice = dayOfYear - southernOffset;
            if (daysSinceSolstice < 0) {
                daysSinceSolstice += daysInYear;
            }
        }

        return daysSinceSolstice;
    }

    /**
     * Degrees to radians.
     */
    private static double dtr(double d) {
        return (d * Math.PI) / 180.0;
    }
    /**
     * Great-circle distance in kilometres between two points given in degrees, using the spherical
     * law of cosines; identical points give acos(1) = 0.
     */
    public double geodesicDistance(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6371.0; // mean Earth radius in km
        return earthRadius * sphericalAngularDistance(lat1, lat2, lon2 - lon1);

    }

    private static double sphericalAngularDistance(double lat1, double lat2, double dlong) {
        return Math.acos((dsin(lat1) * dsin(lat2)) + (dcos(lat1) * dcos(lat2) * dcos(dlong)));
    }

    /**
     * Reads the file saved by the download task for the current source id and decodes it with the
     * platform default charset, which getBytes also uses when writing. It returns null when the
     * file is absent or reading fails.
     */
    private String getOfficialTimeForCurrentIdContent() {
        File file;
        try {
            file = applicationSettings.getFileFromName(applicationSettings.getOfficialTimeSourceId());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[fis.available()];
                    fis.read(bytes);
                    return new String(bytes);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Names are looked up from the "prayer_names_fr" string array and cached per index. The index
     * must lie within the seven slots and within that array. A missing resource returns null, and
     * the lookup is retried on the next call.
     */
    public String getPrayerName(int index,Context context){
        int arrayId;
        if(prayerNames == null)prayerNames = new String[7];
        if(prayerNames[index] == null ){
            arrayId = context.getResources().getIdentifier("prayer_names_fr","array",context.getPackageName());
            if(arrayId > 0){
                prayerNames[index] = context.getResources().getStringArray(arrayId)[index];

            }else{
                prayerNames[index] = null;

            }
        }
        return prayerNames[index];
    }
}
