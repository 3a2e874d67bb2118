// Stand-in for Play services' Api (play-services-base is not added): names an API that a
// GoogleApiClient stand-in is built with.
package com.google.android.gms.common.api;

public final class Api {
}
