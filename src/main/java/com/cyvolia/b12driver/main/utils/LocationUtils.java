package com.cyvolia.b12driver.main.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyvolia.b12driver.MapComponent.MapComponent;
import com.cyvolia.b12driver.MapComponent.MapComponentInterface;
import com.google.android.gms.maps.model.LatLng;

/**
 * Location checks and requests: the device setting, the runtime permission, a one-off current
 * location, log texts for positions, and whether a service runs in the foreground.
 */
public class LocationUtils {

    /**
     * Answer of requestLocationService: whether location is on now.
     */
    public interface OnLocationServiceResult {
        void onResult(boolean isEnabled);
    }

    /**
     * True when the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider is enough, so a device with only network location on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        // Coarse alone passes, so true does not mean fine accuracy is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine and coarse location; the answer comes to the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static void requestLocationPermission(Activity activity, int requestCode) {
        // Asking for both lets the user grant either. Below Android 6 no dialog appears; the
        // callback still follows with the install-time result.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode);
    }

    /**
     * Answers true when location is on. Otherwise opens the location settings with the given
     * request code (the activity's onActivityResult follows) and answers false.
     */
    public static void requestLocationService(Activity activity, int requestCode,
                                              OnLocationServiceResult callback) {
        if (isLocationEnabled(activity)) {
            callback.onResult(true);
        } else {
            // False comes right away, before the user has left the settings screen; any change
            // must be read again after onActivityResult.
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            callback.onResult(false);
        }
    }

    /**
     * One current location through a MapComponent that creates no map view; the callback may
     * receive null.
     */
    public static void getCurrentLocation(Context context,
                                          MapComponentInterface.OnLocationReceived callback) {
        new MapComponent(context).getCurrentLocation(callback);
    }

    /**
     * "lat,lng" of the location, or "null".
     */
    public static String getStringFromLocation(Location location) {
        if (location == null) {
            return "null";
        }
        // Doubles use Java's default text form, e.g. "24.7136,46.6753"; very small values come out
        // as E-notation, such as "1.0E-4".
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * "lat,lng" of the position, or "null".
     */
    public static String getStringFromLatlng(LatLng latLng) {
        if (latLng == null) {
            return "null";
        }
        return latLng.latitude + "," + latLng.longitude;
    }

    /**
     * True when a service of the given class runs in the foreground.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service
                : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                // A service that is running but not in the foreground gives false.
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }
}
