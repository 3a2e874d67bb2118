// Stand-in for Play services' LocationServices (play-services-location is not added; Play
// services' own app is a host that doesn't run here): its fused location API hands on to
// Android's own LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
