// Stand-in for Google Maps' Marker (play-services-maps is not served): a marker in the marker list
// of the GoogleMap stand-in; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> markers;
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    /** Adds a marker made from the options to the map's list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        title = options.title;
        icon = options.icon;
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
