/*
 * Holds the map component's settings, with defaults as set here: the device sensor is off, the
 * animation duration is 200, the camera zoom is 18 and the tilt is 0. It also holds the bearing,
 * which the presenter writes from sensor readings.
 */
package com.cyvolia.b12driver.MapComponent;

public class MapComponentValues implements MapComponentInterface.Values {

    private boolean useDeviceSensor;
    private int animationDuration = 200;
    /**
     * Written by the presenter after negative readings are shifted up by 360.
     */
    private float bearing;
    private float cameraZoom = 18;
    private float cameraTilt = 0f;

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getCameraZoom() {return cameraZoom;}

    public void setUseDeviceSensor(boolean useDeviceSensor) {
        this.useDeviceSensor = useDeviceSensor;
    }

    public boolean isUsingDeviceSensor() {
        return useDeviceSensor;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setCameraZoom(float cameraZoom) {
        this.cameraZoom = cameraZoom;
    }

    @Override
    public float getCameraTilt() {
        return cameraTilt;
    }

    public void setCameraTilt(float cameraTilt) {
        this.cameraTilt = cameraTilt;
    }
}
