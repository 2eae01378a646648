/*
 * Keeps a map marker pointing along the device heading and fetches the last known position for the
 * map. If the values ask for the device sensor at construction, it builds a bearing provider whose
 * listener shifts negative degrees up by 360, stores the result in the values and rotates the
 * view's marker. onResume and onPause start and stop that provider, and setLocation passes
 * non-null locations to it. getCurrentLocation reads the fused client's last location when fine or
 * coarse location permission is granted. The recenter flag can only be set to true.
 */
package com.cyvolia.b12driver.MapComponent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.disposables.CompositeDisposable;

public class MapComponentPresenter implements MapComponentInterface.Presenter {

    private MapComponentInterface.View view;
    private MapComponentInterface.Values values;
    private Context context;
    private BaseSchedulerProvider scheduler;
    private CompositeDisposable disposables;
    private boolean hideRecenter;
    private BearingToNorthProvider mBearingProvider;

    public MapComponentPresenter(Context context, MapComponentInterface.View view, MapComponentInterface.Values values, BaseSchedulerProvider scheduler) {
        this.context = context;
        this.view = view;
        this.values = values;
        this.scheduler = scheduler;
        this.disposables = new CompositeDisposable();

        // The setting is read once, here, so turning the sensor on later has no effect; every
        // other method null-checks the provider because it may never exist.
        if(values.isUsingDeviceSensor()) {
            initBearingProvider();
        }
    }

    private void initBearingProvider() {
        mBearingProvider = new BearingToNorthProvider(context);
        mBearingProvider.setChangeEventListener(degrees -> {

            // One 360 is added, so a reading of -30 becomes 330, while readings of 0 or above pass
            // unchanged to both the values and the marker.
            if (degrees < 0) {
                degrees += 360;
            }

            values.setBearing((float) degrees);
            view.rotateMarker((float) degrees);
        });
    }

    @Override
    public void hideRecenter() {
        hideRecenter = true;
    }

    @Override
    public boolean isRecenterHidden() {
        return hideRecenter;
    }

    @Override
    public void onResume() {
        // start azimut provider
        if (mBearingProvider != null)
            mBearingProvider.start();

    }

    @Override
    public void onPause() {
        // stop azimut provider
        if (mBearingProvider != null)
            mBearingProvider.stop();
    }

    @Override
    public void getCurrentLocation(MapComponentInterface.OnLocationReceived listener) {
        FusedLocationProviderClient locationClient;

        // With neither permission granted nothing is requested and the listener is never called,
        // so a caller must not rely on getting a callback.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationClient = LocationServices.getFusedLocationProviderClient(context);

            // An empty last location and a failed task both reach the listener as null, so the
            // listener must handle null.
            locationClient.getLastLocation().addOnSuccessListener(location -> {
                if(location != null) {
                    listener.OnLocationReceived(location);
                } else {
                    listener.OnLocationReceived(null);
                }
            }).addOnFailureListener(e -> listener.OnLocationReceived(null));
        }

    }

    @Override
    public void setLocation(Location location) {
        if (mBearingProvider != null && location != null)
            mBearingProvider.setLocation(location);
    }
}
