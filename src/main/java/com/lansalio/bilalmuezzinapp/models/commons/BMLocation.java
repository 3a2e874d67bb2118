/*
 * Builds on android Location. The empty constructor is meant for later setters, the Location
 * constructor copies or reverse-geocodes, and the Place constructor takes coordinates, id and
 * name. geocode fills the country and, when no name is given, the locality, and timeZoneOf then
 * picks the zone. Errors from the Geocoder are only printed, so those fields can stay null.
 */
package com.lansalio.bilalmuezzinapp.models.commons;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A saved place: coordinates plus the country, place name and time zone the prayer times need.
 * Built from a device location or a chosen place; country and place name come from the Geocoder,
 * the time zone from the country's zones (the device's own zone when it is one of them).
 */
public class BMLocation extends Location {

    private long id;
    private String countryName;
    private String countryCode;
    private String placeName;
    private String placeId;
    private TimeZone timeZone;

    public BMLocation() {
        super("bm");
    }

    public BMLocation(Context context, Location location) {
        super(location);
        // A BMLocation source already carries its details, so those are copied and the Geocoder
        // lookup is skipped; any other Location is geocoded from the coordinates that super just
        // copied.
        if (location instanceof BMLocation) {
            BMLocation other = (BMLocation) location;
            id = other.id;
            countryName = other.countryName;
            countryCode = other.countryCode;
            placeName = other.placeName;
            placeId = other.placeId;
            timeZone = other.timeZone;
        } else {
            geocode(context, null);
        }
    }

    public BMLocation(Context context, Place place) {
        super("places");
        // The coordinates must be set before geocode, which reads them back through getLatitude
        // and getLongitude.
        setLatitude(place.getLatLng().latitude);
        setLongitude(place.getLatLng().longitude);
        placeId = place.getId();
        geocode(context, place.getName());
    }

    private void geocode(Context context, String name) {
        // The given name wins; when it is null, the lookup below picks the locality, else the
        // sub-admin area.
        placeName = name;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(getLatitude(), getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                countryCode = address.getCountryCode();
                countryName = address.getCountryName();
                if (placeName == null) {
                    placeName = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after a failed lookup; a null countryCode then yields the device zone.
        timeZone = timeZoneOf(countryCode);
    }

    private static TimeZone timeZoneOf(String countryCode) {
        TimeZone device = TimeZone.getDefault();
        if (countryCode == null) {
            return device;
        }
        // ICU lists a region's zone ids, and the code is upper-cased in a fixed locale first, so
        // "ma" becomes "MA".
        String[] ids = android.icu.util.TimeZone.getAvailableIDs(countryCode.toUpperCase(Locale.US));
        // The device zone is kept when the country has it: with the device on America/Chicago and
        // country US, that zone is returned instead of the first US id.
        for (String zone : ids) {
            if (zone.equals(device.getID())) {
                return device;
            }
        }
        // An unknown code gives an empty array and falls back to the device zone.
        return ids.length > 0 ? TimeZone.getTimeZone(ids[0]) : device;
    }

    public String getFriendlyPlaceName() {
        // Gives "place, country" when both are set, whichever one is non-empty otherwise, and ""
        // when neither is.
        if (placeName == null || placeName.isEmpty()) {
            return countryName != null ? countryName : "";
        }
        return countryName == null || countryName.isEmpty() ? placeName : placeName + ", " + countryName;
    }

    public String getShortFriendlyPlaceName() {
        return placeName != null && !placeName.isEmpty() ? placeName : (countryName != null ? countryName : "");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
