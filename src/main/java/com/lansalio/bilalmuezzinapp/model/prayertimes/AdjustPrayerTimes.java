/*
 * Holds one day's prayer windows, each a StartEndPrayerTimes start/end pair, and answers lookups
 * either by index (0 fajr, 1 dhuha, 2 dhuhr, 3 asr, 4 maghrib, 5 isha, 6 qiyama) or by a moment in
 * time. The second constructor builds every window from a PrayerTimes result. The time-based
 * lookups scan from isha back to fajr and pick the window after the latest one already begun. A
 * missing window yields "-- : --" for strings or null for dates, except in nextPrayer, which reads
 * the six windows from fajr to isha without null checks, so they must be set before calling it.
 */
package com.lansalio.bilalmuezzinapp.model.prayertimes;

import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdjustPrayerTimes {

  /**
   * The windows are public and also have setters, so every lookup sees whatever a caller last
   * assigned.
   */
  public StartEndPrayerTimes fajr;
  public StartEndPrayerTimes dhuha;
  public StartEndPrayerTimes dhuhr;
  public StartEndPrayerTimes asr;
  public StartEndPrayerTimes maghrib;
  public StartEndPrayerTimes isha;
  public StartEndPrayerTimes qiyama;
  /**
   * The second constructor fills this with a MM-dd-yyyy string; the first stores the caller's
   * value as given.
   */
  public String date;

  public AdjustPrayerTimes(
      String date,
      StartEndPrayerTimes fajr,
      StartEndPrayerTimes dhuha,
      StartEndPrayerTimes dhuhr,
      StartEndPrayerTimes asr,
      StartEndPrayerTimes maghrib,
      StartEndPrayerTimes isha,
      StartEndPrayerTimes qiyama) {
    this.date = date;
    this.fajr = fajr;
    this.dhuha = dhuha;
    this.dhuhr = dhuhr;
    this.asr = asr;
    this.maghrib = maghrib;
    this.isha = isha;
    this.qiyama = qiyama;
  }

  /**
   * parseDate is passed unchanged to every window, while date only sets the label;
   * firstThirdOfTheNightTime chooses where isha ends.
   */
  public AdjustPrayerTimes(
      SimpleDateFormat parseDate,
      PrayerTimes prayerTimes,
      Date date,
      boolean firstThirdOfTheNightTime) {

    // A new formatter is built on each call, so no formatter instance is shared between objects.
    final SimpleDateFormat dt = new SimpleDateFormat("MM-dd-yyyy");
    this.date = dt.format(date);

    this.fajr = new StartEndPrayerTimes(parseDate, prayerTimes.fajr, prayerTimes.sunrise);
    // Dhuha is narrowed at both ends: CalendarUtil.add is called with +20 minutes on sunrise and
    // -15 minutes on dhuhr, so sunrise 06:00 and dhuhr 12:30 would give 06:20 to 12:15.
    this.dhuha = new StartEndPrayerTimes(parseDate, CalendarUtil.add(prayerTimes.sunrise, +20, Calendar.MINUTE),
        CalendarUtil.add(prayerTimes.dhuhr, -15, Calendar.MINUTE));
    this.dhuhr = new StartEndPrayerTimes(parseDate, prayerTimes.dhuhr, prayerTimes.asr);
    // Asr ends at goldenHour rather than at maghrib.
    this.asr = new StartEndPrayerTimes(parseDate, prayerTimes.asr, prayerTimes.goldenHour);
    this.maghrib = new StartEndPrayerTimes(parseDate, prayerTimes.maghrib, prayerTimes.isha);
    // With the flag true isha ends at the first third of the night, otherwise at the middle of the
    // night.
    this.isha = new StartEndPrayerTimes(parseDate,
        prayerTimes.isha, firstThirdOfTheNightTime ? prayerTimes.firstThirdOfTheNight : prayerTimes.middleOfTheNight);
    // Qiyama ends at tomorrowFajr, not at this object's fajr.
    this.qiyama = new StartEndPrayerTimes(parseDate,
        prayerTimes.lastThirdOfTheNight, prayerTimes.tomorrowFajr);
  }

  /**
   * Ids 0 to 5 map in order; every other id, including negatives and values above 6, falls through
   * to qiyama.
   */
  public String getPrayerTimeById(int id) {
    if (id == 0) {
      return this.fajr != null ? this.fajr.getStartTime() : "-- : --";
    } else if (id == 1) {
      return this.dhuha != null ? this.dhuha.getStartTime() : "-- : --";
    } else if (id == 2) {
      return this.dhuhr != null ? this.dhuhr.getStartTime() : "-- : --";
    } else if (id == 3) {
      return this.asr != null ? this.asr.getStartTime() : "-- : --";
    } else if (id == 4) {
      return this.maghrib != null ? this.maghrib.getStartTime() : "-- : --";
    } else if (id == 5) {
      return this.isha != null ? this.isha.getStartTime() : "-- : --";
    } else {
      return this.qiyama != null ? this.qiyama.getStartTime() : "-- : --";
    }
  }

  /**
   * Same id mapping as getPrayerTimeById, but returns the end string of the window.
   */
  public String getPrayerTimeEndById(int id) {
    if (id == 0) {
      return this.fajr != null ? this.fajr.getEndTime() : "-- : --";
    } else if (id == 1) {
      return this.dhuha != null ? this.dhuha.getEndTime() : "-- : --";
    } else if (id == 2) {
      return this.dhuhr != null ? this.dhuhr.getEndTime() : "-- : --";
    } else if (id == 3) {
      return this.asr != null ? this.asr.getEndTime() : "-- : --";
    } else if (id == 4) {
      return this.maghrib != null ? this.maghrib.getEndTime() : "-- : --";
    } else if (id == 5) {
      return this.isha != null ? this.isha.getEndTime() : "-- : --";
    } else {
      return this.qiyama != null ? this.qiyama.getEndTime() : "-- : --";
    }
  }

   public StartEndPrayerTimes getFajr() {
    return fajr;
  }

  public void setFajr(StartEndPrayerTimes fajr) {
    this.fajr = fajr;
  }

  public StartEndPrayerTimes getDhuhr() {
    return dhuhr;
  }

  public void setDhuhr(StartEndPrayerTimes dhuhr) {
    this.dhuhr = dhuhr;
  }

  public StartEndPrayerTimes getAsr() {
    return asr;
  }

  public void setAsr(StartEndPrayerTimes asr) {
    this.asr = asr;
  }

  public StartEndPrayerTimes getMaghrib() {
    return maghrib;
  }

  public void setMaghrib(StartEndPrayerTimes maghrib) {
    this.maghrib = maghrib;
  }

  public StartEndPrayerTimes getIsha() {
    return isha;
  }

  public void setIsha(StartEndPrayerTimes isha) {
    this.isha = isha;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  // Next Prayer time
  public StartEndPrayerTimes nextPrayer(Date currDateTime) {
    // Tests run from the latest start to the earliest, and the first window whose start is at or
    // before now decides; the window after it is returned. With asr at 15:30 and maghrib at 18:10,
    // a time of 16:00 fails the isha and maghrib tests, passes asr, and returns maghrib. Because
    // the test uses <= 0, at exactly asr's start the result is already maghrib.
    long dt = currDateTime.getTime();

    //Night
    if (this.isha.getStartDateTime().getTime() - dt <= 0) {
      // Once isha has started, qiyama is returned whether or not the time is before qiyama's
      // start.
      return this.qiyama;    //night time
    } else if (this.maghrib.getStartDateTime().getTime() - dt <= 0) {
      return this.isha;
    } else if (this.asr.getStartDateTime().getTime() - dt <= 0) {
      return this.maghrib;
    } else if (this.dhuhr.getStartDateTime().getTime() - dt <= 0) {
      return this.asr;
    } else if (this.dhuha.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuhr;
    } else if (this.fajr.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuha;
    } // Late Night
    else {
      // Before fajr's start, fajr itself is the next window.
      return this.fajr;
    }
  }

  public String getPrayerTimeByDate(Date currDateTime) {
    // Same order as nextPrayer. A null window's test is skipped so the scan falls to earlier
    // windows, and a null target gives the placeholder: with isha null and the time after
    // maghrib's start, the result is "-- : --".
    long dt = currDateTime.getTime();

    //Night
    if (this.isha != null && this.isha.getStartDateTime().getTime() - dt <= 0) {
      return this.qiyama != null ? this.qiyama.getStartTime() : "-- : --";    //night time
    } else if (this.maghrib != null && this.maghrib.getStartDateTime().getTime() - dt <= 0) {
      return this.isha != null ? this.isha.getStartTime() : "-- : --";
    } else if (this.asr != null && this.asr.getStartDateTime().getTime() - dt <= 0) {
      return this.maghrib != null ? this.maghrib.getStartTime() : "-- : --";
    } else if (this.dhuhr != null && this.dhuhr.getStartDateTime().getTime() - dt <= 0) {
      return this.asr != null ? this.asr.getStartTime() : "-- : --";
    } else if (this.dhuha != null && this.dhuha.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuhr != null ? this.dhuhr.getStartTime() : "-- : --";
    } else if (this.fajr != null && this.fajr.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuha != null ? this.dhuha.getStartTime() : "-- : --";
    } // Late Night
    else {
      return this.fajr != null ? this.fajr.getStartTime() : "-- : --";
    }
  }

  public String getPrayerEndTimeByDate(Date currDateTime) {
    // Compares end times instead of starts, so it returns the end of the window after the latest
    // one that has finished. At 13:00, with dhuha ending 12:15 and dhuhr running 12:30 to 15:30,
    // dhuha has ended and dhuhr has not, so dhuhr's end 15:30 is returned. At the same time
    // getPrayerTimeByDate returns asr's start.
    long dt = currDateTime.getTime();

    //Night
    if (this.isha != null && this.isha.getEndDateTime().getTime() - dt <= 0) {
      return this.qiyama != null ? this.qiyama.getEndTime() : "-- : --";    //night time
    } else if (this.maghrib != null && this.maghrib.getEndDateTime().getTime() - dt <= 0) {
      return this.isha != null ? this.isha.getEndTime() : "-- : --";
    } else if (this.asr != null && this.asr.getEndDateTime().getTime() - dt <= 0) {
      return this.maghrib != null ? this.maghrib.getEndTime() : "-- : --";
    } else if (this.dhuhr != null && this.dhuhr.getEndDateTime().getTime() - dt <= 0) {
      return this.asr != null ? this.asr.getEndTime() : "-- : --";
    } else if (this.dhuha != null && this.dhuha.getEndDateTime().getTime() - dt <= 0) {
      return this.dhuhr != null ? this.dhuhr.getEndTime() : "-- : --";
    } else if (this.fajr != null && this.fajr.getEndDateTime().getTime() - dt <= 0) {
      return this.dhuha != null ? this.dhuha.getEndTime() : "-- : --";
    } // Late Night
    else {
      return this.fajr != null ? this.fajr.getEndTime() : "-- : --";
    }
  }

  public Date getPrayerDateTimeByDate(Date currDateTime) {
    // Same selection as getPrayerTimeByDate, returning the Date, or null where that method returns
    // the placeholder.
    long dt = currDateTime.getTime();

    //Night
    if (this.isha != null && this.isha.getStartDateTime().getTime() - dt <= 0) {
      return this.qiyama != null ? this.qiyama.getStartDateTime() : null;    //night time
    } else if (this.maghrib != null && this.maghrib.getStartDateTime().getTime() - dt <= 0) {
      return this.isha != null ? this.isha.getStartDateTime() : null;
    } else if (this.asr != null && this.asr.getStartDateTime().getTime() - dt <= 0) {
      return this.maghrib != null ? this.maghrib.getStartDateTime() : null;
    } else if (this.dhuhr != null && this.dhuhr.getStartDateTime().getTime() - dt <= 0) {
      return this.asr != null ? this.asr.getStartDateTime() : null;
    } else if (this.dhuha != null && this.dhuha.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuhr != null ? this.dhuhr.getStartDateTime() : null;
    } else if (this.fajr != null && this.fajr.getStartDateTime().getTime() - dt <= 0) {
      return this.dhuha != null ? this.dhuha.getStartDateTime() : null;
    } // Late Night
    else {
      return this.fajr != null ? this.fajr.getStartDateTime() : null;
    }
  }

  public int getPrayerTimeId(Date currDateTime) {
    // Returns the index of the upcoming window in the getPrayerTimeById numbering. For any time t,
    // getPrayerTimeById(getPrayerTimeId(t)) matches getPrayerTimeByDate(t), since both skip null
    // windows in the same way.
    long dt = currDateTime.getTime();

    //Night
    if (this.isha != null && this.isha.getStartDateTime().getTime() - dt <= 0) {
      return 6;    //night time
    } else if (this.maghrib != null && this.maghrib.getStartDateTime().getTime() - dt <= 0) {
      return 5;
    } else if (this.asr != null && this.asr.getStartDateTime().getTime() - dt <= 0) {
      return 4;
    } else if (this.dhuhr != null && this.dhuhr.getStartDateTime().getTime() - dt <= 0) {
      return 3;
    } else if (this.dhuha != null && this.dhuha.getStartDateTime().getTime() - dt <= 0) {
      return 2;
    } else if (this.fajr != null && this.fajr.getStartDateTime().getTime() - dt <= 0) {
      return 1;
    } // Late Night
    else {
      return 0;
    }
  }

  public StartEndPrayerTimes getDhuha() {
    return dhuha;
  }

  public void setDhuha(StartEndPrayerTimes dhuha) {
    this.dhuha = dhuha;
  }

  public StartEndPrayerTimes getQiyama() {
    return qiyama;
  }

  public void setQiyama(StartEndPrayerTimes qiyama) {
    this.qiyama = qiyama;
  }

  /**
   * Same mapping as getPrayerTimeById but yields the start Date, or null for a missing window; any
   * id outside 0 to 5 gives qiyama.
   */
  public Date getPrayerDateTimeById(int prayerId) {
    if (prayerId == 0) {
      return this.fajr != null ? this.fajr.getStartDateTime() : null;
    } else if (prayerId == 1) {
      return this.dhuha != null ? this.dhuha.getStartDateTime() : null;
    } else if (prayerId == 2) {
      return this.dhuhr != null ? this.dhuhr.getStartDateTime() : null;
    } else if (prayerId == 3) {
      return this.asr != null ? this.asr.getStartDateTime() : null;
    } else if (prayerId == 4) {
      return this.maghrib != null ? this.maghrib.getStartDateTime() : null;
    } else if (prayerId == 5) {
      return this.isha != null ? this.isha.getStartDateTime() : null;
    } else {
      return this.qiyama != null ? this.qiyama.getStartDateTime() : null;
    }
  }
}
