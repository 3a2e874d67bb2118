package com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour;

/**
 * Solar transit and hour angle, in Julian days and radians.
 */
public class TimeUtils {
    static final double J0 = 0.0009;

    public static double getJulianCycle(double d, double lw) {
        return Math.round(d - J0 - lw / (2 * Math.PI));
    }

    public static double getApproxTransit(double ht, double lw, double n) {
        return J0 + (ht + lw) / (2 * Math.PI) + n;
    }

    public static double getSolarTransitJ(double ds, double m, double l) {
        return DateUtils.J2000 + ds + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * l);
    }

    /** Hour angle at which the sun is at altitude h, for latitude phi and declination dec. */
    public static double getHourAngle(double h, double phi, double dec) {
        return Math.acos((Math.sin(h) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec)));
    }
}
