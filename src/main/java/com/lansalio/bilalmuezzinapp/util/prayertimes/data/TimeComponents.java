package com.lansalio.bilalmuezzinapp.util.prayertimes.data;

import java.util.Date;

/**
 * A time of day in UTC hours, as Adhan's.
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

    /** This time on the given day, in UTC. */
    public Date dateComponents(DateComponents date) {
        return time.dateComponents(date);
    }
}
