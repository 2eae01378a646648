// Stand-in for Google Maps' OnMapReadyCallback, written for this project from its callers, not
// the maker's code.
package com.google.android.gms.maps;

/**
 * Told when a {@link MapFragment}'s map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
