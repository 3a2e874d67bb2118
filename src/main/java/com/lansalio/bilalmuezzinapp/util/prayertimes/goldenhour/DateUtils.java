/*
 * Converts between epoch milliseconds and Julian dates; toDays counts from J2000, while fromJulian
 * takes a full Julian date.
 */
package com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour;

import java.util.Calendar;

/**
 * Conversions between calendar time and Julian days (days since J2000 for toDays).
 */
public class DateUtils {
    static final double DAY_MS = 1000 * 60 * 60 * 24;
    static final double J1970 = 2440588;
    static final double J2000 = 2451545;

    public static double toDays(Calendar calendar) {
        // E.g. the Unix epoch gives 0 - 0.5 + 2440588 - 2451545 = -10957.5.
        return calendar.getTimeInMillis() / DAY_MS - 0.5 + J1970 - J2000;
    }

    public static Calendar fromJulian(double julian) {
        Calendar calendar = Calendar.getInstance();
        // J2000 is not added back, so 2440587.5 gives 0 ms.
        calendar.setTimeInMillis(Math.round((julian + 0.5 - J1970) * DAY_MS));
        return calendar;
    }
}
