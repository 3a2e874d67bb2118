package com.lansalio.bilalmuezzinapp.util.prayertimes;

/**
 * Juristic method for Asr: SHAFI uses a shadow of one object length, HANAFI of two.
 */
public enum Madhab {
    SHAFI, HANAFI;

    com.batoulapps.adhan.Madhab toAdhan() {
        return com.batoulapps.adhan.Madhab.valueOf(name());
    }
}
