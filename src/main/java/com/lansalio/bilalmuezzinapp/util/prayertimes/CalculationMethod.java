/*
 * Maps each calculation method to the pair of numeric parameters it uses for prayer-time
 * computation. getParameters switches on the constant, passes two method-specific numbers to a new
 * CalculationParameters, and forwards itself along with the caller's adjustments, madhab and
 * high-latitude rule unchanged. Each call builds a fresh object, so callers never share a
 * parameter instance.
 */
package com.lansalio.bilalmuezzinapp.util.prayertimes;

public enum
CalculationMethod {
    MWL, EGYPTIAN, KARACHI, UMM_AL_QURA, DUBAI, MOON_SIGHTING_COMMITTEE,
    ISNA, KUWAIT, QATAR, SINGAPORE, OTHER, DIYANET, TEHRAN, JAKIM,KEMENAG,
    TUNISIA,ALGERIA,JAFARI,MUIS,FIXEDISHA,AWQAFUAE,FRANCE_UOIF,FRANCE_15,
    FRANCE_18,FRANCE_LYON,EGYPTIANBIS,UIPTL;

    /**
     * Returns a new CalculationParameters whose first two arguments depend on this constant. For
     * example, EGYPTIAN gives 20.0 and 18.0, and ISNA gives 15.0 and 15.0.
     */
    public CalculationParameters getParameters(PrayerAdjustments adj, Madhab m, HighLatitudeRule hlr) {
        switch (this) {
            case MWL: return new CalculationParameters(18.0, 17.0, this, adj, m, hlr);
            case ISNA: return new CalculationParameters(15.0, 15.0, this, adj, m, hlr);
            case EGYPTIAN: return new CalculationParameters(20.0, 18.0, this, adj, m, hlr);
            case KARACHI: return new CalculationParameters(18.0, 18.0, this, adj, m, hlr);
            case UMM_AL_QURA: return new CalculationParameters(18.5, 90.0, this, adj, m, hlr);
            case DUBAI: return new CalculationParameters(19.5, 90.0, this, adj, m, hlr);
            case QATAR: return new CalculationParameters(18.0, 90.0, this, adj, m, hlr);
            case KUWAIT: return new CalculationParameters(18.0, 17.5, this, adj, m, hlr);
            case MOON_SIGHTING_COMMITTEE: return new CalculationParameters(18.0, 18.0, this, adj, m, hlr);
            case SINGAPORE: return new CalculationParameters(20.0, 18.0, this, adj, m, hlr);
            case FRANCE_UOIF: return new CalculationParameters(12.0, 12.0, this, adj, m, hlr);
            case FRANCE_LYON: return new CalculationParameters(13.5,14.5,this,adj,m,hlr);
            case FRANCE_15: return new CalculationParameters(15.0,15.0,this,adj,m,hlr);
            case FRANCE_18: return new CalculationParameters(18.0,18.0,this,adj,m,hlr);
            case DIYANET: return new CalculationParameters(18.0, 17.0, this, adj, m, hlr);
            case TEHRAN: return new CalculationParameters(17.7, 15.0, this, adj, m, hlr);
            case EGYPTIANBIS: return new CalculationParameters(20.0,18.0,this,adj,m,hlr);
            case JAKIM: return new CalculationParameters(20.0,18.0,this,adj,m,hlr);
            case KEMENAG: return new CalculationParameters(20.0,18.0,this,adj,m,hlr);
            case TUNISIA: return new CalculationParameters(18.0,18.0,this,adj,m,hlr);
            case ALGERIA: return new CalculationParameters(18.0,17.0,this,adj,m,hlr);
            case JAFARI: return new CalculationParameters(16.0,14.0,this,adj,m,hlr);
            case OTHER: return new CalculationParameters(18.0, 17.0, this, adj, m, hlr);
            case FIXEDISHA: return new CalculationParameters(19.5, 90.0, this, adj, m, hlr);
            // MUIS, AWQAFUAE and UIPTL have no case, so they land here and get 16.0 and 14.0, the
            // same numbers as JAFARI. Any constant added later without its own case silently gets
            // these values too.
            default: return new CalculationParameters(16.0, 14.0, this, adj, m, hlr);
        }
    }
}
