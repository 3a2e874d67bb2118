/*
 * Computes the moment the sun sinks to 6 degrees above the horizon on the given date and place,
 * and stores it in goldenHour. The constructor runs a chain of solar formulas: day count, Julian
 * cycle, approximate noon transit, mean anomaly, equation of center, ecliptic longitude and
 * declination. It then hands them to getPhaseDate, which solves for the hour angle of the
 * requested altitude.
 */
package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour.DateUtils;
import com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour.PositionUtils;
import com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour.SunUtils;
import com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GoldenHour {
    public final Date goldenHour;

    public GoldenHour(Date original, Coordinates coordinates, TimeZone timeZone) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(original);

        // Longitude is negated and both coordinates are turned into radians, as the solar helpers
        // expect.
        final double lw = Math.PI / 180 * -coordinates.longitude;
        final double phi = Math.PI / 180 * coordinates.latitude;
        double d = DateUtils.toDays(todayCalendar);
        double n = TimeUtils.getJulianCycle(d, lw);
        double ds = TimeUtils.getApproxTransit(0, lw, n);
        double m = SunUtils.getSolarMeanAnomaly(ds);
        double c = SunUtils.getEquationOfCenter(m);
        double l = SunUtils.getEclipticLongitude(m, c);
        double dec = PositionUtils.getDeclination(l, 0);

        // Sun at 6 degrees above the horizon, setting side
        Calendar calendar = getPhaseDate(6d, false, TimeUtils.getSolarTransitJ(ds, m, l), phi, dec, lw, n, m, l);
        // Changing the calendar's zone only changes how its fields read; the Date taken next is
        // the same instant.
        calendar.setTimeZone(timeZone);
        goldenHour = calendar.getTime();
    }

    /**
     * Angles of 90 and -90 skip the hour-angle solve and return the transit and the transit half a
     * day earlier. A rising time mirrors the setting time around the transit: with transit 0.5 and
     * set 0.75, rise is 0.25.
     */
    private static Calendar getPhaseDate(double angle, boolean rising, double jTransit, double phi, double dec, double lw, double n, double m, double l) {
        if (angle == 90d) {
            return DateUtils.fromJulian(jTransit);
        }

        if (angle == -90d) {
            return DateUtils.fromJulian(jTransit - 0.5);
        }

        double w = TimeUtils.getHourAngle(angle * (Math.PI / 180), phi, dec);
        double a = TimeUtils.getApproxTransit(w, lw, n);
        double jSet = TimeUtils.getSolarTransitJ(a, m, l);

        if (rising) {
            double ds = jSet - jTransit;
            return DateUtils.fromJulian(jTransit - ds);
        } else {
            return DateUtils.fromJulian(jSet);
        }
    }
}
