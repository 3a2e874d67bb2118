package com.lansalio.bilalmuezzinapp.util.prayertimes;

/**
 * A location for the prayer-time calculation: Adhan's coordinates plus the country code.
 */
public class Coordinates extends com.batoulapps.adhan.Coordinates {
    public final String countryCode;

    public Coordinates(double latitude, double longitude, String countryCode) {
        super(latitude, longitude);
        this.countryCode = countryCode;
    }
}
