// Stand-in for Google Maps' GoogleMapOptions (play-services-maps is not served): the map's
// gesture and compass options, which change nothing since no map is drawn.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
