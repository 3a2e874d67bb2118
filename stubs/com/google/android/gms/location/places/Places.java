// Stand-in for the old play-services-places Places (removed API, not served): the API token that
// LocationManager adds to its GoogleApiClient stand-in.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api();

    private Places() {
    }
}
