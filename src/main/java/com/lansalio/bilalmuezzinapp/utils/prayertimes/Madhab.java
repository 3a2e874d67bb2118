package com.lansalio.bilalmuezzinapp.utils.prayertimes;

import com.batoulapps.adhan.internal.ShadowLength;

/**
 * Juristic method for Asr: SHAFI uses a shadow of one object length, HANAFI of two.
 */
public enum Madhab {
    SHAFI, HANAFI;

    public ShadowLength getShadowLength() {
        return this == HANAFI ? ShadowLength.DOUBLE : ShadowLength.SINGLE;
    }
}
