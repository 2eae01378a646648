// Stand-in for Google Maps' CameraUpdate: holds either a camera position or bounds to centre on,
// written for this project from its callers, not the maker's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by {@link CameraUpdateFactory} and applied by {@link GoogleMap}.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    /**
     * The camera after this move: the given position, or the bounds' centre with the zoom, tilt
     * and bearing kept (the padding does not change anything here).
     */
    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        // Zoom stays the same, whereas Google Maps zooms to fit the bounds.
        return new CameraPosition(bounds.getCenter(), current.zoom, current.tilt, current.bearing);
    }
}
