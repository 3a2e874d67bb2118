package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * A location for the prayer-time calculation: Adhan's coordinates plus country code and time zone id.
 */
public class Coordinates extends com.batoulapps.adhan.Coordinates {
    public final String countryCode;
    public final String timeZoneId;

    public Coordinates(double latitude, double longitude, String countryCode, String timeZoneId) {
        super(latitude, longitude);
        this.countryCode = countryCode;
        this.timeZoneId = timeZoneId;
    }
}
