package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * Minutes added to each of the six times (Adhan's adjustments), all zero when new.
 */
public class PrayerAdjustments extends com.batoulapps.adhan.PrayerAdjustments {
}
