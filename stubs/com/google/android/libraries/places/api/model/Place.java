// Stand-in for the Places SDK's Place (not served here): a chosen place as the autocomplete
// screen hands it back in its result intent (see Autocomplete).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Place implements Serializable {

    public enum Field { ID, NAME, LAT_LNG }

    private final String id;
    private final String name;
    private final LatLng latLng;
    private final String address;

    public Place(String id, String name, LatLng latLng, String address) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }
}
