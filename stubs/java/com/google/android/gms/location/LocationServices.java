// Stand-in for Google Play services' LocationServices: hands out a FusedLocationProviderClient
// built on Android's LocationManager, written for this project from its callers, not the maker's code.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point to the location client.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
