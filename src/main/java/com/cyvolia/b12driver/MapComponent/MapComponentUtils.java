package com.cyvolia.b12driver.MapComponent;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class MapComponentUtils {

    /**
     * Get a {@link BitmapDescriptor} from a resource. If resource is 0 (empty) then return a
     * default marker
     *
     * @param resource the resource id
     * @return {@link BitmapDescriptor} drawn from a resource
     */
    public static BitmapDescriptor getMarkerFromResource(int resource) {
        // Resource id 0 means no resource was set and falls back to the default marker.
        if (resource != 0) {
            return BitmapDescriptorFactory.fromResource(resource);
        } else {
            return BitmapDescriptorFactory.defaultMarker();
        }
    }

    /**
     * Get a {@link LatLngInterpolator.Spherical} latlng animator, which has some smooth animation between
     * two positions
     *
     * @return {@link LatLngInterpolator.Spherical} interpolator
     */
    public static LatLngInterpolator.Spherical getLatLngInterpolator() {
        // A new interpolator is returned on every call; nothing is shared between callers.
        return new LatLngInterpolator.Spherical();
    }
}
