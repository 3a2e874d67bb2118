// Stand-in for Google Maps' UiSettings (play-services-maps is not served): no map controls are
// drawn, so the switch changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
