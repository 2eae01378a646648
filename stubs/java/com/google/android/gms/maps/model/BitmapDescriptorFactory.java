// Stand-in for Google Maps' BitmapDescriptorFactory: makes plain BitmapDescriptors holding a
// resource id, written for this project from its callers, not the maker's code.
package com.google.android.gms.maps.model;

/**
 * Makes {@link BitmapDescriptor}s; nothing is decoded.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no MapsInitializer here, unlike Google Maps.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}
