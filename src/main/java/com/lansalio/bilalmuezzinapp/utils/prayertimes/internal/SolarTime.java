package com.lansalio.bilalmuezzinapp.utils.prayertimes.internal;

import com.lansalio.bilalmuezzinapp.utils.prayertimes.Coordinates;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.DateComponents;

import java.util.Date;

/**
 * Transit, sunrise and sunset at a place, in UTC hours (Adhan's solar computation), for the UTC
 * day of the given date.
 */
public class SolarTime extends com.batoulapps.adhan.internal.SolarTime {

    public SolarTime(Date date, Coordinates coordinates) {
        super(DateComponents.fromUTC(date), coordinates);
    }
}
