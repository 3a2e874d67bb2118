package com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour;

/**
 * The sun's mean anomaly, equation of center and ecliptic longitude, in radians.
 */
public class SunUtils {
    static final double RAD = Math.PI / 180;

    public static double getSolarMeanAnomaly(double d) {
        return RAD * (357.5291 + 0.98560028 * d);
    }

    public static double getEquationOfCenter(double m) {
        return RAD * (1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m));
    }

    public static double getEclipticLongitude(double m, double c) {
        return m + c + RAD * 102.9372 + Math.PI;
    }
}
