package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * The seven prayer slots, in the order of their rows, names and notification settings.
 */
public enum Prayer {
    FAJR,
    DHUHA,
    DHUHR,
    ASR,
    MAGHRIB,
    ISHA,
    QIYAAM
}
