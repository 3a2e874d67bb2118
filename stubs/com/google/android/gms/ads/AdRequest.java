// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served).
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code of a request that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
