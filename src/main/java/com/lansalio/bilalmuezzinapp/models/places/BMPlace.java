/*
 * Carries one place as public mutable fields, all set by the constructor, with a coordinate, a
 * distance and an open-now flag.
 */
package com.lansalio.bilalmuezzinapp.models.places;

import com.google.android.gms.maps.model.LatLng;

public class BMPlace {

    public enum PlaceTypes {
        MOSQUE, RESTAURENT
    }

    public String id;
    public String name;
    public String address;
    public String iconUrl;
    public String reference;
    public boolean openNow;
    public double distance;
    public LatLng latLng;

    /**
     * The parameters take latLng before distance, which is not the field order, so callers must
     * pass those two in this order.
     */
    public BMPlace(String id, String name, String address, String iconUrl, String reference, LatLng latLng, double distance, boolean openNow) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.iconUrl = iconUrl;
        this.reference = reference;
        this.distance = distance;
        this.latLng = latLng;
        this.openNow = openNow;
    }
}
