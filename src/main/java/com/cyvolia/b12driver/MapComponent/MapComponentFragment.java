/*
 * Hosts a nested map, holds one main marker, an optional destination marker and any extra markers,
 * and moves the camera to follow the main marker. onViewCreated finds the nested map fragment and
 * requests the map asynchronously. Once the map arrives, its settings and camera listener are set
 * and OnMapReady fires; only after that can the marker methods use the map. Presenter and values
 * must be set before the fragment resumes or animates. The map reference is static and so is
 * shared across instances.
 */
package com.cyvolia.b12driver.MapComponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolia.b12driver.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapComponentFragment extends Fragment implements MapComponentInterface.View {

    /**
     * Because this is static, a new fragment instance sees the previous instance's map, so initMap
     * clears it before requesting a fresh one.
     */
    private static GoogleMap mMap;
    private MapFragment mapFragment;
    private Marker marker;
    private Marker destinationMarker;
    /**
     * Holds the extra markers added through addMarker; cleanMap removes them from the map.
     */
    private List<Marker> otherMarkers = new ArrayList<Marker>();
    private MapComponentInterface.Presenter presenter;
    private MapComponentInterface.Values values;
    private MapComponentInterface.OnMapReady onMapReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the nested map fragment with id map, which initMap looks up.
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Map setup runs here, after the layout holding the nested map fragment has been inflated.
        initMap();
    }

    @Override
    public void setPresenter(MapComponentInterface.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setValues(MapComponentInterface.Values values) {
        this.values = values;
    }

    @Override
    public void rotateMarker(float rotation) {
        if (marker != null) {
            // only rotate when unrotated or off by more than 5 degrees
            if (marker.getRotation() == 0 || marker.getRotation() > rotation + 5 || marker.getRotation() < rotation - 5) {
                // Example: for a target of 90, a current rotation of 93 is kept, while 96 or 80 is
                // replaced; a rotation of exactly 0 is always replaced.
                marker.setRotation(rotation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter must already be set; MapComponent sets it right after creating the fragment,
        // before the fragment's lifecycle runs.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    private void initMap() {
        // A map left by an earlier instance or view is cleared, along with this fragment's
        // markers, before the new map is requested.
        if (mMap != null) {
            cleanMap();
        }
        mapFragment = (MapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // If the nested fragment is not found, the map is never requested and OnMapReady never
        // fires.
        if (mapFragment != null) {
            mapFragment.getMapAsync(googleMap -> {
                mMap = googleMap;
                initMapProperties();
            });
        }
    }

    @SuppressWarnings("MissingPermission")
    private void initMapProperties() {
        // Hides the map toolbar that otherwise appears when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // The move reason is ignored, so camera moves started by this class also trigger the
        // recenter check.
        mMap.setOnCameraMoveStartedListener(i -> handleCameraMovement());
        // The callback must have been stored through onMapReady(...) before the map arrives, as
        // the MapComponent constructor does.
        onMapReady.onMapReady();
    }

    /**
     * show the recenter button when the camera moves while a marker is set
     * and the presenter reports the recenter as hidden
     */
    private void handleCameraMovement() {
        if (marker != null && presenter.isRecenterHidden()) {
            if (!isRecenterVisible())
                showRecenterButton();
        }
    }

    private boolean isRecenterVisible() {
        //TODO get current state from view layout
        return false;
    }

    private void showRecenterButton() {
    }

    private void hideRecenterButton() {
    }


    /**
     * Drops the marker references so that setMarker and setDestinationMarker create fresh markers;
     * mMap stays null until the async callback assigns the new map.
     */
    private void cleanMap() {
        if (mMap != null)
            mMap.clear();
        mMap = null;
        if (marker != null)
            marker.remove();
        marker = null;
        if (destinationMarker != null)
            destinationMarker.remove();
        destinationMarker = null;
        if (otherMarkers != null) {
            for (Marker m : otherMarkers) {
                m.remove();
            }
        }
    }

    /**
     * Stores the callback that initMapProperties runs once the map is available; calling this does
     * not itself signal readiness.
     */
    public void onMapReady(MapComponentInterface.OnMapReady onMapReady) {
        this.onMapReady = onMapReady;
    }


    @Override
    public void setMarker(Location location, String markerTitle, int markerDrawable, boolean animate) {

        // A drawable id of 0 means no custom icon, so the default icon or the existing icon is
        // kept.
        BitmapDescriptor bitmapDescriptor = null;
        if (markerDrawable != 0)
            bitmapDescriptor = MapComponentUtils.getMarkerFromResource(markerDrawable);

        // The first call creates the marker, placing it at 0,0 when no location is given and
        // giving it a default title when no title is given; later calls update the same marker.
        if (marker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            if (bitmapDescriptor != null)
                markerOptions.icon(bitmapDescriptor);
            if (location != null)
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
            else markerOptions.position(new LatLng(0, 0));
            if (markerTitle != null)
                markerOptions.title(markerTitle);
            else
                markerOptions.title("My Location");

            // mMap must already be set, which holds only after OnMapReady has fired.
            marker = mMap.addMarker(markerOptions);
        } else {
            // With animate the marker is left where it is, for animateMarker to move it.
            if (location != null && !animate) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                marker.setPosition(latLng);
            }
            if (markerTitle != null)
                marker.setTitle(markerTitle);
            if (bitmapDescriptor != null)
                marker.setIcon(bitmapDescriptor);
        }

        // With animate, the marker slides to the location and the camera follows when the
        // animation ends; without it, the camera jumps at once.
        if (location != null) {
            if (animate)
                animateMarker(marker, location, MapComponentUtils.getLatLngInterpolator());
            else moveMarker(location, false);
        }
    }

    @Override
    public void updateMarkerLocation(Location location, boolean animate) {
        // Does nothing when location is null or before setMarker has created the marker.
        if (marker != null && location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // With a destination shown the camera fits both markers instead of following the main
            // one, so the marker is set at its new position; otherwise animate moves it there.
            if (!animate || destinationMarker != null)
                marker.setPosition(latLng);
            // Example: with a destination shown and animate true, the marker jumps and the camera
            // animates to fit both markers. With no destination and animate true, the marker
            // slides and the camera follows afterwards.
            if (marker != null && destinationMarker != null)
                moveMapToBounds(animate);
            else if (animate)
                animateMarker(marker, location, MapComponentUtils.getLatLngInterpolator());
            else moveMarker(location, false);
        }
    }

    @Override
    public void setDestinationMarker(Location location, String markerTitle, int markerDrawable) {

        BitmapDescriptor bitmapDescriptor = null;
        if (markerDrawable != 0)
            bitmapDescriptor = MapComponentUtils.getMarkerFromResource(markerDrawable);

        // Works like setMarker for the destination marker but never moves the camera;
        // updateMarkerLocation later fits both markers in view.
        if (destinationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            if (bitmapDescriptor != null)
                markerOptions.icon(bitmapDescriptor);
            if (location != null)
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
            else markerOptions.position(new LatLng(0, 0));
            if (markerTitle != null)
                markerOptions.title(markerTitle);
            else
                markerOptions.title("destination location");

            destinationMarker = mMap.addMarker(markerOptions);
        } else {
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                destinationMarker.setPosition(latLng);
            }
            if (markerTitle != null)
                destinationMarker.setTitle(markerTitle);
            if (bitmapDescriptor != null)
                destinationMarker.setIcon(bitmapDescriptor);
        }

    }

    @Override
    public void addMarker(Location location, String markerTitle, int markerDrawable) {
        // Each call adds a new marker, even for a location that already has one, and keeps it in
        // otherMarkers.
        BitmapDescriptor bitmapDescriptor = null;
        if (markerDrawable != 0)
            bitmapDescriptor = MapComponentUtils.getMarkerFromResource(markerDrawable);
        MarkerOptions markerOptions = new MarkerOptions();
        if (bitmapDescriptor != null)
            markerOptions.icon(bitmapDescriptor);
        if (location != null)
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        else markerOptions.position(new LatLng(0, 0));
        if (markerTitle != null)
            markerOptions.title(markerTitle);
        else
            markerOptions.title("location");

        Marker m = mMap.addMarker(markerOptions);
        otherMarkers.add(m);
    }

    @Override
    public LatLng getMarkerLocation() {
        // Returns null until setMarker has created the marker.
        if (marker != null)
            return marker.getPosition();
        return null;
    }

    /**
     * move the camera so that both the marker and the destination marker are visible
     */
    private void moveMapToBounds(boolean animation) {
        // The bounds span both marker positions, so both markers must exist.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(marker.getPosition());
        builder.include(destinationMarker.getPosition());
        // If the map view has no size yet, the bounds update throws IllegalStateException and the
        // camera stays where it is.
        try {

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    getMapBoundsPadding());
            if (animation)
                mMap.animateCamera(cu);
            else
                mMap.moveCamera(cu);
        } catch (IllegalStateException e) {

        }

    }

    /**
     * the number of pixels to put between the markers and the edge of the screen
     * in the new camera view.
     *
     * @return map bound padding
     */
    private int getMapBoundsPadding() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: a display 1920 pixels tall gives 240 pixels of padding.
            return displayMetrics.heightPixels / 8;
        } catch (NullPointerException e) {
            // getActivity() returns null while the fragment is detached, and then a fixed 60
            // pixels is used.
            return 60;
        }

    }

    /**
     * animate the marker when we move it to a new place
     */
    private void animateMarker(Marker marker, Location finalLocation, final LatLngInterpolator latLngInterpolator) {
        // The evaluator passes each animation fraction to the interpolator, so the marker's path
        // depends on which strategy MapComponentUtils returns.
        TypeEvaluator<LatLng> typeEvaluator = (fraction, startValue, endValue) -> latLngInterpolator.interpolate(fraction, startValue, endValue);
        // Property.of resolves getPosition and setPosition on Marker by name, so the animator
        // moves the marker through its setter.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        // With only an end value given, the animator reads the marker's current position as the
        // start.
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, new LatLng(finalLocation.getLatitude(), finalLocation.getLongitude()));
        animator.setDuration(values.getAnimationDuration());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The camera follows only once the marker has reached its target.
                moveMarker(finalLocation, true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * move the camera to the given location
     */
    private void moveMarker(Location location, boolean animate) {
        // The camera is centred on the location with its bearing and with zoom and tilt taken from
        // values, and only while the recenter button is not reported visible.
        if (marker != null) {
            if (!isRecenterVisible()) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .bearing(location.getBearing())
                        .tilt(values.getCameraTilt())
                        .zoom(values.getCameraZoom())
                        .build();
                if (animate)
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                else mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                hideRecenterButton();
                // Marks the recenter as hidden in the presenter, which handleCameraMovement checks
                // on the next camera move.
                presenter.hideRecenter();
            }
        }
    }

}
