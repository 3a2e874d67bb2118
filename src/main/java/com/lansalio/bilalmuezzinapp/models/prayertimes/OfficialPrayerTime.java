package com.lansalio.bilalmuezzinapp.models.prayertimes;

/**
 * An official prayer-times source of the settings JSON: its country, centre and radius (km, 0 for
 * the whole country), id (the officialCode asked of the service) and display name.
 */
public class OfficialPrayerTime {

    private String id;
    private String source;
    private String countryCode;
    private double lat;
    private double lng;
    private int radius;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }
}
