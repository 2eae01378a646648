/*
 * Wraps a map fragment and its presenter in one object, so a host fragment can show and move
 * markers. The full constructor builds a values object shared by view and presenter, attaches a
 * new map fragment in the parent's container, wires presenter and values into it, and registers
 * the map-ready callback. Marker calls then go to the presenter, which records the location, and
 * to the fragment, which draws the marker. The context-only constructor leaves the view unset and
 * builds only values and a presenter.
 */
package com.cyvolia.b12driver.MapComponent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.view.View;

import com.cyvolia.b12driver.main.utils.scheduler.SchedulerProvider;
import com.google.android.gms.maps.model.LatLng;

public class MapComponent implements MapComponentInterface.Component {


    private MapComponentInterface.View view;
    private MapComponentInterface.Presenter presenter;
    private MapComponentInterface.Values values;
    private Context context;

    /**
     * this constructor creates a new map fragment and puts it into the given container
     * of the parent fragment
     */
    public MapComponent(Context context, Fragment parentFragment, View containerId, boolean useDeviceSensor, MapComponentInterface.OnMapReady onMapReady) {
        this.context = context;
        values = new MapComponentValues();
        values.setUseDeviceSensor(useDeviceSensor);

        // Child fragment managers exist from API 17 on, so older devices fall back to the parent's
        // own fragment manager.
        FragmentManager fragmentManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                parentFragment.getChildFragmentManager() : parentFragment.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MapComponentFragment mapComponentFragment = new MapComponentFragment();
        // The container view is used only for its id, which must belong to a view in the parent
        // fragment's layout.
        transaction.replace(containerId.getId(), mapComponentFragment);
        // commit is asynchronous, so the fragment's views and map do not exist yet when the
        // constructor returns; OnMapReady tells the caller when marker calls can be made.
        transaction.commit();
        view = mapComponentFragment;
        presenter = new MapComponentPresenter(context, view, values, new SchedulerProvider());

        view.setPresenter(presenter);
        view.setValues(values);
        // The callback is stored before the map loads, and the fragment runs it from
        // initMapProperties once the map is available.
        mapComponentFragment.onMapReady(onMapReady);
    }

    /**
     * this constructor creates no map view
     */
    public MapComponent(Context context) {
        this.context = context;
        values = new MapComponentValues();
        // view is still null at this point, so the presenter is given no view.
        presenter = new MapComponentPresenter(context, view, values,
                new SchedulerProvider());
    }

    public void getCurrentLocation(MapComponentInterface.OnLocationReceived callback) {
        presenter.getCurrentLocation(callback);
    }

    public void setMarker(Location location, String markerTitle, int markerDrawable, boolean animate) {
        // The presenter records the location before the view draws the marker there.
        presenter.setLocation(location);
        view.setMarker(location, markerTitle, markerDrawable, animate);
    }

    public void updateMarkerLocation(Location location, boolean animate) {
        presenter.setLocation(location);
        view.updateMarkerLocation(location, animate);
    }

    /**
     * The destination marker is only drawn; the presenter is not told about it.
     */
    public void setDestinationMarker(Location location, String markerTitle, int markerDrawable) {
        view.setDestinationMarker(location, markerTitle, markerDrawable);
    }

    public void addMarker(Location location, String markerTitle, int markerDrawable) {
        view.addMarker(location, markerTitle, markerDrawable);
    }

    public LatLng getMarkerLocation() {
        return view.getMarkerLocation();
    }
}
