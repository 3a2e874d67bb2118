package com.lansalio.bilalmuezzinapp.util.prayertimes.data;

import java.util.Date;

/**
 * A calendar day (year, month 1-12, day), as Adhan's.
 */
public class DateComponents extends com.batoulapps.adhan.data.DateComponents {

    public DateComponents(int year, int month, int day) {
        super(year, month, day);
    }

    /** The day of the date in the device's time zone. */
    public static DateComponents from(Date date) {
        return of(com.batoulapps.adhan.data.DateComponents.from(date));
    }

    /** The day of the date in UTC. */
    public static DateComponents fromUTC(Date date) {
        return of(com.batoulapps.adhan.data.DateComponents.fromUTC(date));
    }

    private static DateComponents of(com.batoulapps.adhan.data.DateComponents date) {
        return new DateComponents(date.year, date.month, date.day);
    }
}
