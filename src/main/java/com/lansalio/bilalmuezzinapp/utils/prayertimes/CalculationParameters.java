/*
 * Holds the inputs of one prayer-time calculation method and derives from them the night portions
 * that bound fajr and isha at high latitudes. The fields are public and can be changed after
 * construction. The six-argument constructor replaces the default madhab, rule and adjustments
 * only with non-null arguments.
 */
package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * Angles, madhab, high-latitude rule and corrections of a calculation method. An isha value of 90
 * or more is a fixed interval in minutes after maghrib, not an angle.
 */
public class CalculationParameters {
    public CalculationMethod method;
    public double fajrAngle;
    public double ishaAngle;
    public int ishaInterval;
    public Madhab madhab = Madhab.SHAFI;
    public HighLatitudeRule highLatitudeRule = HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
    public PrayerAdjustments adjustments = new PrayerAdjustments();

    public CalculationParameters(double fajrAngle, double ishaAngle, CalculationMethod method) {
        this.fajrAngle = fajrAngle;
        // For example, (18, 90.0) stores an ishaInterval of 90 and leaves ishaAngle at 0. The cast
        // truncates, so 90.5 becomes 90.
        if (ishaAngle >= 90) {
            this.ishaInterval = (int) ishaAngle;
        } else {
            this.ishaAngle = ishaAngle;
        }
        this.method = method;
    }

    public CalculationParameters(double fajrAngle, int ishaInterval, CalculationMethod method) {
        this.fajrAngle = fajrAngle;
        this.ishaInterval = ishaInterval;
        this.method = method;
    }

    public CalculationParameters(double fajrAngle, double ishaAngle, CalculationMethod method,
            PrayerAdjustments adjustments, Madhab madhab, HighLatitudeRule highLatitudeRule) {
        // Delegates so that the threshold of 90 between an angle and an interval applies here too.
        this(fajrAngle, ishaAngle, method);
        if (adjustments != null) this.adjustments = adjustments;
        if (madhab != null) this.madhab = madhab;
        if (highLatitudeRule != null) this.highLatitudeRule = highLatitudeRule;
    }

    /**
     * The parts of the night that bound fajr before sunrise and isha after sunset.
     */
    public NightPortions nightPortions() {
        // Under TWILIGHT_ANGLE a fajr angle of 18 gives 18 / 60 = 0.3 of the night. An isha given
        // as an interval leaves ishaAngle at 0, so its portion is 0. MIDDLE_OF_THE_NIGHT is
        // handled by the default case and gives one half each.
        switch (highLatitudeRule) {
            case SEVENTH_OF_THE_NIGHT:
                return new NightPortions(1.0 / 7.0, 1.0 / 7.0);
            case TWILIGHT_ANGLE:
                return new NightPortions(fajrAngle / 60.0, ishaAngle / 60.0);
            default:
                return new NightPortions(1.0 / 2.0, 1.0 / 2.0);
        }
    }

    public static class NightPortions {
        public final double fajr;
        public final double isha;

        NightPortions(double fajr, double isha) {
            this.fajr = fajr;
            this.isha = isha;
        }
    }
}
