package com.lansalio.bilalmuezzinapp.util.prayertimes.goldenhour;

/**
 * Equatorial coordinates from ecliptic ones.
 */
public class PositionUtils {
    static final double E = SunUtils.RAD * 23.4397;

    /** Declination for ecliptic longitude l and latitude b, in radians. */
    public static double getDeclination(double l, double b) {
        return Math.asin(Math.sin(b) * Math.cos(E) + Math.cos(b) * Math.sin(E) * Math.sin(l));
    }
}
