package com.lansalio.bilalmuezzinapp.util.prayertimes.internal;

import com.lansalio.bilalmuezzinapp.util.prayertimes.Coordinates;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;

/**
 * Transit, sunrise and sunset of a day at a place, in UTC hours (Adhan's solar computation).
 */
public class SolarTime extends com.batoulapps.adhan.internal.SolarTime {

    public SolarTime(DateComponents date, Coordinates coordinates) {
        super(date, coordinates);
    }
}
