package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * Bounds Fajr and Isha where twilight lasts all night.
 */
public enum HighLatitudeRule {
    MIDDLE_OF_THE_NIGHT, SEVENTH_OF_THE_NIGHT, TWILIGHT_ANGLE
}
