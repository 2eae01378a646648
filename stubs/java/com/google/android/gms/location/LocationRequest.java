// Stand-in for Google Play services' LocationRequest: a plain holder of request settings, written
// for this project from its callers, not the maker's code.
package com.google.android.gms.location;

/**
 * How often and how finely updates are wanted. The stand-in client uses only the interval
 * (default one hour) and the smallest displacement (default none); the other settings are taken
 * and have no effect.
 */
public final class LocationRequest {

    private long interval = 3600000L;
    private float smallestDisplacement = 0f;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Ignored here, whereas Play services keeps and applies it.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
