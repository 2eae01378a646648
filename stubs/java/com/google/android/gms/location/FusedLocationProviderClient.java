// Stand-in for Google Play services' FusedLocationProviderClient: last known location and updates
// taken straight from Android's LocationManager, written for this project from its callers, not
// the maker's code.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location client over the application context's {@link LocationManager}. Every call returns an
 * already completed task. Without location permission the last location is null and no update
 * is registered.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> registrations =
            new HashMap<LocationCallback, List<LocationListener>>();

    public FusedLocationProviderClient(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known fix of the enabled gps, network and passive providers, or null.
     */
    public Task<Location> getLastLocation() {
        Location newest = null;
        try {
            List<String> enabled = locationManager.getProviders(true);
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                if (!enabled.contains(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            newest = null;
        }
        return Tasks.forResult(newest);
    }

    /**
     * Registers the callback on the gps provider, and on the network provider when it is enabled,
     * with the request's interval as minimum time and its smallest displacement as minimum
     * distance. Each fix reaches the callback as a one-fix result on the given looper (the main
     * looper when null). A callback registered before is first removed.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeListeners(callback);
        // Null means the main looper here, whereas Play services calls back on the calling
        // thread's looper.
        Looper target = looper != null ? looper : Looper.getMainLooper();
        List<LocationListener> listeners = new ArrayList<LocationListener>();
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (LocationManager.NETWORK_PROVIDER.equals(provider)
                        && !locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                };
                locationManager.requestLocationUpdates(provider, request.getInterval(),
                        request.getSmallestDisplacement(), listener, target);
                listeners.add(listener);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the device has no such provider
            }
        }
        registrations.put(callback, listeners);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListeners(callback);
        return Tasks.forResult(null);
    }

    private void removeListeners(LocationCallback callback) {
        List<LocationListener> listeners = registrations.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
    }
}
