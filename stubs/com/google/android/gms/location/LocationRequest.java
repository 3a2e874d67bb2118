// Stand-in for Play services' old LocationRequest (play-services-location is not added): the
// priority and update intervals asked for.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000;
    private long fastestInterval = interval / 6;
    private boolean fastestIntervalExplicitlySet;

    /** Updates come from both the GPS and the network provider, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Unless set on its own, the fastest interval follows as a sixth of the interval. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!fastestIntervalExplicitlySet) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestIntervalExplicitlySet = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public boolean isFastestIntervalExplicitlySet() {
        return fastestIntervalExplicitlySet;
    }
}
