package com.lansalio.bilalmuezzinapp.util.prayertimes;

import com.batoulapps.adhan.PrayerAdjustments;

/**
 * Angles, madhab, high-latitude rule and per-prayer corrections of a calculation method. An isha
 * value of 90 or more is a fixed interval in minutes after maghrib, not an angle.
 */
public class CalculationParameters {
    public CalculationMethod method;
    public double fajrAngle;
    public double ishaAngle;
    public int ishaInterval;
    public Madhab madhab;
    public HighLatitudeRule highLatitudeRule;
    public com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerAdjustments adjustments;

    public CalculationParameters(double fajrAngle, double ishaValue, CalculationMethod method,
            com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerAdjustments adjustments,
            Madhab madhab, HighLatitudeRule highLatitudeRule) {
        this.fajrAngle = fajrAngle;
        if (ishaValue >= 90) {
            this.ishaInterval = (int) ishaValue;
        } else {
            this.ishaAngle = ishaValue;
        }
        this.method = method;
        this.adjustments = adjustments;
        this.madhab = madhab;
        this.highLatitudeRule = highLatitudeRule;
    }

    /**
     * The same parameters for Adhan's calculation. The app's dhoha correction moves sunrise; the
     * method's own minutes are Adhan's: dhuhr one minute after transit, none for the Makkah, Gulf
     * and Qatar interval methods, and 5 (dhuhr) and 3 (maghrib) for the moonsighting committee.
     */
    com.batoulapps.adhan.CalculationParameters toAdhan() {
        com.batoulapps.adhan.CalculationParameters p =
                new com.batoulapps.adhan.CalculationParameters(fajrAngle, ishaAngle);
        p.ishaInterval = ishaInterval;
        if (madhab != null) p.madhab = madhab.toAdhan();
        if (highLatitudeRule != null) p.highLatitudeRule = highLatitudeRule.toAdhan();
        if (adjustments != null) {
            p.adjustments = new PrayerAdjustments(adjustments.fajr, adjustments.dhoha, adjustments.dhuhr,
                    adjustments.asr, adjustments.maghrib, adjustments.isha);
        }
        if (method == CalculationMethod.MOON_SIGHTING_COMMITTEE) {
            p.method = com.batoulapps.adhan.CalculationMethod.MOON_SIGHTING_COMMITTEE;
            p.methodAdjustments = new PrayerAdjustments(0, 0, 5, 0, 3, 0);
        } else if (method != CalculationMethod.UMM_AL_QURA && method != CalculationMethod.DUBAI
                && method != CalculationMethod.QATAR) {
            p.methodAdjustments = new PrayerAdjustments(0, 0, 1, 0, 0, 0);
        }
        return p;
    }
}
