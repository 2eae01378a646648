/*
 * Defines the contracts between the map component's parts. The view draws and moves markers, and
 * the presenter tracks location, lifecycle and recenter state. The values object holds the camera
 * and animation settings shared by both. Two callbacks report when the map is ready and when a
 * location lookup finishes.
 */
package com.cyvolia.b12driver.MapComponent;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public interface MapComponentInterface {

    interface View {

        void setPresenter(Presenter presenter);

        void setValues(Values values);

        void setMarker(Location location, String markerTitle, int markerDrawable, boolean animate);

        void setDestinationMarker(Location location, String markerTitle, int markerDrawable);

        void addMarker(Location location, String markerTitle, int markerDrawable);

        void updateMarkerLocation(Location location, boolean animate);

        LatLng getMarkerLocation();

        void rotateMarker(float rotation);
    }

    interface Presenter {

        void getCurrentLocation(OnLocationReceived callback);

        void setLocation(Location location);

        void onResume();

        void onPause();

        void hideRecenter();

        /**
         * The view reads this on each camera move to decide whether to show the recenter button.
         */
        boolean isRecenterHidden();

    }

    interface Values {

        float getCameraZoom();

        float getCameraTilt();

        /**
         * Used as the marker animation length in milliseconds.
         */
        int getAnimationDuration();

        boolean isUsingDeviceSensor();

        void setBearing(float bearing);

        void setUseDeviceSensor(boolean useDeviceSensor);


    }

    interface OnMapReady {
        void onMapReady();
    }

    interface OnLocationReceived {

        void OnLocationReceived(Location location);

    }

    interface Component {
    }

}
