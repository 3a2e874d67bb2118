// Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served; a map renderer
// is not rebuilt): an empty Fragment holding one GoogleMap stand-in, handed to each getMapAsync
// callback on the main thread, as Maps does once the map is ready.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
