package com.lansalio.bilalmuezzinapp.util.prayertimes;

/**
 * Bounds Fajr and Isha where twilight lasts all night.
 */
public enum HighLatitudeRule {
    MIDDLE_OF_THE_NIGHT, SEVENTH_OF_THE_NIGHT, TWILIGHT_ANGLE;

    com.batoulapps.adhan.HighLatitudeRule toAdhan() {
        return com.batoulapps.adhan.HighLatitudeRule.valueOf(name());
    }
}
