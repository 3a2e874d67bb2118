/*
 * Produces a day's prayer times for the location stored in ApplicationSettings, preferring an
 * official timetable and falling back to astronomical calculation. getDayPrayerTimes resolves the
 * given day and the next one through getPrayerTimesByDate. That method either reads the official
 * schedule or runs the configured calculation method. The official schedule is downloaded by a
 * background task, saved to a file and kept in an in-memory map keyed by source id. The next day's
 * fajr closes the night so its thirds and middle can be derived, and the result is wrapped in
 * AdjustPrayerTimes with an HH:mm formatter in the location's zone.
 */
package com.lansalio.bilalmuezzinapp.util.prayertimes;

import android.os.AsyncTask;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.model.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.models.prayertimes.Times;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.TimeComponents;
import com.lansalio.bilalmuezzinapp.util.prayertimes.internal.SolarTime;
import com.lansalio.bilalmuezzinapp.utils.commons.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.GeoApiContext;
import com.google.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * Provides prayer times for a date, either from an official source or calculated.
 */
public class PrayerTimesService {

  /**
   * Shared by all callers of getInstance and built lazily from the first settings passed in.
   */
  private static PrayerTimesService sharredInstance;
  /**
   * Rewritten on every getPrayerTimesByDate call, together with timeZone. getDayPrayerTimes reads
   * both afterwards for the golden hour, so they hold whatever the last resolved day set.
   */
  private Coordinates coordinates;
  /**
   * Parsed official timetables keyed by source id. The map is created on the first store and
   * nothing in this class removes entries, so once a non-null entry exists, later days for that
   * source are read from memory with no download.
   */
  private Map<String, Times> timesInCache;
  private ApplicationSettings applicationSettings;
  private TimeZone timeZone;

  private GeoApiContext mGeoApiContext = null;

  public PrayerTimesService(ApplicationSettings applicationSettings) {
    this.applicationSettings = applicationSettings;
  }

  /**
   * Later calls return the existing instance and ignore their argument.
   */
  public static PrayerTimesService getInstance(ApplicationSettings applicationSettings) {

    if (sharredInstance == null) {

      sharredInstance = new PrayerTimesService(applicationSettings);
    }
    return sharredInstance;

  }

  private PrayerTimes getPrayerTimesByDate(Date d) {

    BMLocation location = applicationSettings.getBMLocation();
    // Built fresh from the stored location on each call, so a changed location is picked up
    // without recreating the service.
    coordinates = new Coordinates(location.getLatitude(), location.getLongitude(), location.getCountryCode());

    timeZone = getTimeZone(new LatLng(location.getLatitude(), location.getLongitude()));
    PrayerTimes officialPrayerTimes = null;
    // Official times are tried only when auto settings are on and a source id is set.
    if (applicationSettings.isApplyAutoSettings() &&  applicationSettings.getOfficialTimeSourceId() != null) {
      officialPrayerTimes = getOfficialPrayerTimes(timeZone, d, coordinates);
    }
    PrayerTimes times;
    // A null official fajr signals that the official lookup failed. That covers no entry for the
    // day, an entry of unexpected length, or a fajr that failed to parse, and in each case the
    // whole day is calculated instead.
    if(officialPrayerTimes== null || officialPrayerTimes.getFajr() == null) {
      times = applicationSettings != null ? getCalculateTimes(coordinates, d, timeZone) : officialPrayerTimes;

    }else {
      times = officialPrayerTimes;
    }

    return times;
  }

  public AdjustPrayerTimes getDayPrayerTimes(Date d) {
    PrayerTimes prayerTimes;
    // Without a stored location nothing can be computed, so an object whose fields are all null is
    // returned.
    if (applicationSettings.getBMLocation() == null) {
     return new AdjustPrayerTimes(null,  null, null, null,null,null, null, null);

    }

    prayerTimes = getPrayerTimesByDate(d);

    // The next day is found with the device's default calendar, one day past the given date.
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.setTime(d);
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
    Date t = tomorrow.getTime();
    PrayerTimes tomorrowPrayerTimes = getPrayerTimesByDate(t);
    // The night runs from this day's maghrib to the next day's fajr, which is why the next day is
    // resolved first. These values overwrite any night divisions set by getCalculateTimes.
    SunnahTimes sunnahTime = new SunnahTimes(tomorrowPrayerTimes.fajr, prayerTimes.maghrib);
    prayerTimes.setMiddleOfTheNight(sunnahTime.middleOfTheNight);
    prayerTimes.setLastThirdOfTheNight(sunnahTime.lastThirdOfTheNight);
    prayerTimes.setFirstThirdOfTheNight(sunnahTime.firstThirdOfTheNight);
    prayerTimes.setTomorrowFajr(tomorrowPrayerTimes.fajr);
    // Relies on coordinates and timeZone as left by the two getPrayerTimesByDate calls above.
    GoldenHour goldenHour = new GoldenHour(d, coordinates, timeZone);
    prayerTimes.setGoldenHour(goldenHour.goldenHour);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
    // The formatter carries the location's zone, so formatted times match the place rather than
    // the device.
    simpleDateFormat.setTimeZone(timeZone);
    return new AdjustPrayerTimes(simpleDateFormat, prayerTimes, d, applicationSettings.isPreferenceIshaEnd());
  }


  /**
   * Downloads official prayer times from the backend and stores them in a local file.
   */

  private class DownloadOfficialPrayerTimesTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
      // The source id is sent both in the query string and as the POST body.
      String originalUrl =
          "https://api.prayerapp.example/getofficialprayertimes/all/?" + "officialCode="
              + applicationSettings.getOfficialTimeSourceId();

      String response = NetworkUtils.makeHttpPostRequest(originalUrl,
          "officialCode=" + applicationSettings.getOfficialTimeSourceId(), -1L);
      if (response == null) {
        return null;
      }
      if (response != null) {
        // The raw response is saved to the source's file so getOfficialTimeForCurrentIdContent can
        // serve it when a later download fails. A failed write is ignored and the response is
        // still returned.
        try (OutputStream outputStream =
              new FileOutputStream(applicationSettings.getFileFromName(applicationSettings.getOfficialTimeSourceId()))) {
          outputStream.write(response.getBytes());
        } catch (IOException e) {

        }
      }
      return response;
    }
  }

  /**
   * Returns a PrayerTimes whose fields stay null where no official entry for the day could be
   * found or parsed; only sunrise is always attempted, from the solar calculation.
   */
  private PrayerTimes getOfficialPrayerTimes(TimeZone timeZone, Date d, Coordinates coordinates) {
    DateComponents date = DateComponents.from(d);
    PrayerTimes times = new PrayerTimes();
    String officialPrayerTimesUrl = applicationSettings.getOfficialTimeSourceId();
    // A cache hit skips both the network and the file.
    Times myTimes = timesInCache != null && timesInCache.get(officialPrayerTimesUrl) != null
        ? timesInCache.get(officialPrayerTimesUrl) : null;
    if (myTimes == null) {
      String officialPrayerTimesJson = null;

      try {
        // get() blocks the calling thread until the background download finishes. An interrupt or
        // a task failure leaves the JSON null.
        officialPrayerTimesJson = new DownloadOfficialPrayerTimesTask().execute().get();
      } catch (ExecutionException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if (officialPrayerTimesJson == null) {
        // Falls back to the copy saved by an earlier successful download.
        officialPrayerTimesJson = getOfficialTimeForCurrentIdContent();
      }
      if (officialPrayerTimesJson != null) {
        Gson gson = new GsonBuilder().create();
        myTimes = gson.fromJson(officialPrayerTimesJson, Times.class);
        // A parsed object without a prayertimes map gets one more download attempt. If that also
        // returns null, the earlier parsed object is kept.
        if (myTimes != null && myTimes.getPrayertimes() == null) {
          // Cached content has no prayer times, try downloading again
          try {
            officialPrayerTimesJson = new DownloadOfficialPrayerTimesTask().execute().get();
          } catch (ExecutionException e) {
            e.printStackTrace();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (officialPrayerTimesJson != null) {
            myTimes = gson.fromJson(officialPrayerTimesJson, Times.class);
          }
        }
        if (timesInCache == null) {
          timesInCache = new HashMap<>();
        }

        // A null result is stored as well, and a null value is treated as a miss on the next call.
        timesInCache.put(applicationSettings.getOfficialTimeSourceId(), myTimes);
      }
    }
    if (myTimes != null && myTimes.getPrayertimes() != null) {
      String format = "d-M-yyyy";
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      // Day key in the device's default zone. For example, the fifth day of the third month gives
      // "5-3-" followed by the four-digit year.
      String dateString = simpleDateFormat.format(d);
      String[] prayerTimesForCurrentDay = (String[]) myTimes.getPrayertimes().get(dateString);
      // Sunrise is calculated even for official data, because a five-entry day has none. Adding
      // zero minutes and then rounding leaves only the rounding to the minute.
      SolarTime solarTime = new SolarTime(date, coordinates);
      TimeComponents sunriseCmp = TimeComponents.fromDouble(solarTime.sunrise);
      Date sunrise = sunriseCmp != null ? sunriseCmp.dateComponents(date) : null;
      int offset = 0;
      sunrise = CalendarUtil.add(sunrise, offset, Calendar.MINUTE);
      sunrise = CalendarUtil.roundedMinute(sunrise);
      times.setSunrise(sunrise);

      prayerTimesForCurrentDay = (String[]) myTimes.getPrayertimes().get(dateString);
      String dateFormat = "dd-M-yyyy HH:mm";

      simpleDateFormat = new SimpleDateFormat(dateFormat);
      // Five entries map in order to fajr, dhuhr, asr, maghrib and isha, keeping the calculated
      // sunrise. Six entries put sunrise second and override it. Any other length leaves fajr
      // null, which makes the caller calculate the day.
      if (prayerTimesForCurrentDay != null && prayerTimesForCurrentDay.length == 5) {

        for (int i1 = 0; i1 < prayerTimesForCurrentDay.length; i1++) {
          // For example, the day key plus " 05:12" is parsed with dd-M-yyyy HH:mm in the
          // location's zone. A single-digit day still parses because '-' separates the fields.
          String myFormattedDate = dateString + " " + prayerTimesForCurrentDay[i1];

          try {

            simpleDateFormat.setTimeZone(timeZone);
            Date date1 = simpleDateFormat.parse(myFormattedDate);
            if (i1 == 0) {
              times.setFajr(date1);
            } else if (i1 == 1) {
              times.setDhuhr(date1);
            } else if (i1 == 2) {
              times.setAsr(date1);
            } else if (i1 == 3) {
              times.setMaghrib(date1);
            } else if (i1 == 4) {
              times.setIsha(date1);
            }

          } catch (ParseException e) {
            // A malformed entry only leaves that one prayer null.
            System.out.println("Exception " + e);
          }
        }
      } else if (prayerTimesForCurrentDay != null && prayerTimesForCurrentDay.length == 6) {

        for (int i1 = 0; i1 < prayerTimesForCurrentDay.length; i1++) {
          String prayerTime = dateString + " " + prayerTimesForCurrentDay[i1];

          try {
            simpleDateFormat.setTimeZone(timeZone);
            Date parsedDate = simpleDateFormat.parse(prayerTime);
            if (i1 == 0) {
              times.setFajr(parsedDate);
            } else if (i1 == 1) {
              times.setSunrise(parsedDate);
            } else if (i1 == 2) {
              times.setDhuhr(parsedDate);
            } else if (i1 == 3) {
              times.setAsr(parsedDate);
            } else if (i1 == 4) {
              times.setMaghrib(parsedDate);
            } else if (i1 == 5) {
              times.setIsha(parsedDate);
            }
          } catch (ParseException e) {
            System.out.println("Exception " + e);
          }
        }
      }
    }
    return times;
  }

  private String getOfficialTimeForCurrentIdContent() {
    try {
        ApplicationSettings tinyDB = applicationSettings;
      File file = tinyDB.getFileFromName(applicationSettings.getOfficialTimeSourceId());
      if (!file.exists()) {
        return null;
      }
      FileInputStream inputStream = new FileInputStream(file);
      // The buffer is sized from available() and filled with a single read. A missing file or any
      // exception gives null, which the caller handles like a failed download.
      int size = inputStream.available();
      byte[] myData = new byte[size];
      inputStream.read(myData);
      inputStream.close();
      return new String(myData);
    } catch (Exception e) {
    }
    return null;
  }


  private TimeZone getTimeZone(LatLng latLng) {
      // The zone is taken from the stored location; the latLng argument is not consulted.
      TimeZone timeZone = applicationSettings.getBMLocation().getTimeZone();

    return timeZone;
  }


  /**
   * An unset method name means MWL. Madhab and high-latitude rule come from the user's settings.
   */
  private PrayerTimes getCalculateTimes(Coordinates coordinates, Date date, TimeZone timeZone) {
    // A null method name becomes MWL here. Custom adjustments from settings win, and otherwise a
    // default PrayerAdjustments applies.
    String methodName =  applicationSettings.getPrayerTimesCalculationMethod();
    PrayerAdjustments customPrayerTimesAdjustments =  applicationSettings.getPrayerTimesAdjustments();

    if (methodName == null) {
        methodName = "MWL";
    }
    DateComponents dateComponents = DateComponents.from(date);
    PrayerAdjustments prayerTimesAdjustments;
    if (customPrayerTimesAdjustments != null) {
      prayerTimesAdjustments = customPrayerTimesAdjustments;
    } else {
      prayerTimesAdjustments = new PrayerAdjustments();
    }
    CalculationMethod calculationMethod = getCalculationMethod(methodName);
    // Madhab and high-latitude rule come from settings strings; the helpers below supply the
    // defaults for null or unknown codes.
    Madhab madhab = getMadhab(applicationSettings.getMadhabCode());
    HighLatitudeRule rule = getHighLatitudeRuleCode(applicationSettings.getHighLatitudeRuleCode());
    CalculationParameters calculationParameters =
        calculationMethod.getParameters(prayerTimesAdjustments, madhab, rule);
    // The computed prayers, the night divisions derived from them and the golden hour are copied
    // into a fresh PrayerTimes.
    PrayerTimesUtils prayerTimes = new PrayerTimesUtils(coordinates, dateComponents, calculationParameters);
    SunnahTimes sunnahTimes = new SunnahTimes(prayerTimes);
    GoldenHour goldenHour = new GoldenHour(date, coordinates, timeZone);
    PrayerTimes userRequestedPrayerTimes = new PrayerTimes();
    userRequestedPrayerTimes.setFajr(prayerTimes.fajr);
    userRequestedPrayerTimes.setSunrise(prayerTimes.sunrise);
    userRequestedPrayerTimes.setDhuhr(prayerTimes.dhuhr);
    userRequestedPrayerTimes.setAsr(prayerTimes.asr);
    userRequestedPrayerTimes.setMaghrib(prayerTimes.maghrib);
    userRequestedPrayerTimes.setIsha(prayerTimes.isha);
    userRequestedPrayerTimes.setLastThirdOfTheNight(sunnahTimes.lastThirdOfTheNight);
    userRequestedPrayerTimes.setMiddleOfTheNight(sunnahTimes.middleOfTheNight);
    userRequestedPrayerTimes.setFirstThirdOfTheNight(sunnahTimes.firstThirdOfTheNight);
    userRequestedPrayerTimes.setGoldenHour(goldenHour.goldenHour);
    return userRequestedPrayerTimes;
  }

  private static double degreesToRadians(double d) {
    return ((d * Math.PI) / 180);
  }

  /**
   * Great-circle distance between two coordinates, using the spherical law of cosines
   * and an earth radius of 6371 km.
   *
   * @param lat1 latitude1
   * @param lon1 longitude1
   * @param lat2 latitude2
   * @param lon2 longitude2
   * @return distance in kilometers
   */
  public double geodesicDistance(double lat1, double lon1, double lat2, double lon2) {
    // Example: from (0, 0) to (0, 90) the angle is acos(0 + 1·1·cos 90°) = π/2 radians, and π/2 ×
    // 6371 ≈ 10007.5 km.
    return sphericalAngularDistance(lat1, lat2, lon2 - lon1) * 6371.0;
  }

  /**
   * Central angle between two points on a sphere.
   *
   * @param lat1 latitude1 in degrees
   * @param lat2 latitude2 in degrees
   * @param t longitude difference in degrees
   * @return angle in radians
   */
  private static double sphericalAngularDistance(double lat1, double lat2, double t) {
    // All inputs are in degrees and are converted inside dsin and dcos. The summed expression is
    // the cosine of the central angle.
    return Math.acos(dsin(lat1) * dsin(lat2) + dcos(lat1) * dcos(lat2) * dcos(t));

  }

  private static double dsin(double d) {
    return Math.sin(degreesToRadians(d));
  }

  private static double dcos(double d) {
    return Math.cos(degreesToRadians(d));
  }

  private Madhab getMadhab(String string) {
    // The match ignores case, and any other value, null included, gives SHAFI.
    if (string != null && "HANAFI".equalsIgnoreCase(string)) {
      return Madhab.HANAFI;
    }
    return Madhab.SHAFI;
  }

  private HighLatitudeRule getHighLatitudeRuleCode(String string) {
    // equalsIgnoreCase with a null argument returns false, so a null or unknown code falls through
    // to MIDDLE_OF_THE_NIGHT.
    if ("SEVENTH_OF_THE_NIGHT".equalsIgnoreCase(string)) {
      return HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
    } else if ("TWILIGHT_ANGLE".equalsIgnoreCase(string)) {
      return HighLatitudeRule.TWILIGHT_ANGLE;
    } else {
      return HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
    }
  }

  private CalculationMethod getCalculationMethod(String string) {

    if(string == null){
      return CalculationMethod.MWL;
    }

    // Matching is case-sensitive. GULF maps to DUBAI and MAKKAH to UMM_AL_QURA, and any
    // unrecognized code gives OTHER.
    switch(string) {
      case "ALGERIA" :
        return CalculationMethod.ALGERIA;
      case "DIYANET" :
        return CalculationMethod.DIYANET;
      case "EGYPTIAN" :
        return CalculationMethod.EGYPTIAN;
      case "EGYPTIANBIS" :
        return CalculationMethod.EGYPTIANBIS;
      case "FIXEDISHA" :
        return CalculationMethod.FIXEDISHA;
      case "FRANCE_15" :
        return CalculationMethod.FRANCE_15;
      case "FRANCE_18" :
        return CalculationMethod.FRANCE_18;
      case "FRANCE_UOIF" :
        return CalculationMethod.FRANCE_UOIF;
      case "GULF" :
        return CalculationMethod.DUBAI;
      case "TEHRAN" :
        return CalculationMethod.TEHRAN;
      case "TUNISIA" :
        return CalculationMethod.TUNISIA;
      case "MWL" :
        return CalculationMethod.MWL;
      case "ISNA" :
        return CalculationMethod.ISNA;
      case "KARACHI" :
        return CalculationMethod.KARACHI;
      case "JAFARI" :
        return CalculationMethod.JAFARI;
      case "KEMENAG" :
        return CalculationMethod.KEMENAG;
      case "KUWAIT" :
        return CalculationMethod.KUWAIT;
      case "MAKKAH" :
        return CalculationMethod.UMM_AL_QURA;
      case "MOON_SIGHTING_COMMITTEE" :
        return CalculationMethod.MOON_SIGHTING_COMMITTEE;
      case "JAKIM" :
        return CalculationMethod.JAKIM;
      case "MUIS" :
        return CalculationMethod.MUIS;
      case "QATAR" :
        return CalculationMethod.QATAR;
      default:
        return CalculationMethod.OTHER;
    }

  }
}
