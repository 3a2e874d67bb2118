package com.lansalio.bilalmuezzinapp.utils.prayertimes.data;

import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;

import java.util.Date;

/**
 * A time of day in UTC hours, as Adhan's; days are carried as their UTC midnight.
 */
public class TimeComponents {
    private final com.batoulapps.adhan.data.TimeComponents time;

    private TimeComponents(com.batoulapps.adhan.data.TimeComponents time) {
        this.time = time;
    }

    /** Null for a NaN or infinite value, i.e. a sun position that is not reached. */
    public static TimeComponents fromDouble(double value) {
        com.batoulapps.adhan.data.TimeComponents time = com.batoulapps.adhan.data.TimeComponents.fromDouble(value);
        return time == null ? null : new TimeComponents(time);
    }

    /** This time on the UTC day of the given date. */
    public Date dateComponents(Date date) {
        return time.dateComponents(DateComponents.fromUTC(date));
    }
}
