// Stand-in for Google Maps' BitmapDescriptor: holds only a drawable resource id, written for this
// project from its callers, not the maker's code.
package com.google.android.gms.maps.model;

/**
 * A marker image named by its drawable resource id; 0 means the default marker.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
