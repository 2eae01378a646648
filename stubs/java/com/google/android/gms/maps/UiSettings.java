// Stand-in for Google Maps' UiSettings: only remembers the map-toolbar flag, written for this
// project from its callers, not the maker's code.
package com.google.android.gms.maps;

/**
 * The map's UI switches; only the toolbar flag, which nothing draws.
 */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
