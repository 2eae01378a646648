// Stand-in for Google Play services' LocationCallback, written for this project from its callers,
// not the maker's code.
package com.google.android.gms.location;

/**
 * Receives the fixes a {@link FusedLocationProviderClient} delivers; does nothing by default.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
