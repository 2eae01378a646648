/*
 * Turns rotation-vector readings into a heading and hands it to one listener. start registers this
 * object for sensor events at UI rate, and stop unregisters it. Between the two calls, each event
 * becomes a rotation matrix, then an azimuth, then degrees. If setLocation has run, its
 * geomagnetic field then adds the declination before the listener is called. The matrix and
 * orientation arrays are reused for every event instead of being allocated each time.
 */
package com.cyvolia.b12driver.MapComponent;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

/**
 * Compass bearing from the rotation-vector sensor, in degrees from north (negative to the west),
 * corrected by the magnetic declination at the last location given. Without that sensor nothing
 * is reported.
 */
public class BearingToNorthProvider implements SensorEventListener {

    /**
     * Receives every computed bearing in degrees, with the declination already added once a
     * location has been set.
     */
    public interface ChangeEventListener {
        void onBearingChanged(double bearing);
    }

    private final SensorManager sensorManager;
    /**
     * Null when there is no sensor manager or no rotation-vector sensor; start and stop then do
     * nothing.
     */
    private final Sensor rotationSensor;
    /**
     * Nine elements, so getRotationMatrixFromVector fills a 3x3 matrix.
     */
    private final float[] rotationMatrix = new float[9];
    /**
     * Holds azimuth, pitch and roll in radians; only the azimuth at index 0 is read.
     */
    private final float[] orientation = new float[3];
    /**
     * Null until setLocation runs; bearings until then are magnetic, without declination.
     */
    private GeomagneticField geomagneticField;
    /**
     * When null, computed bearings are dropped.
     */
    private ChangeEventListener changeEventListener;

    public BearingToNorthProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    public void setChangeEventListener(ChangeEventListener changeEventListener) {
        this.changeEventListener = changeEventListener;
    }

    public void start() {
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (rotationSensor != null) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * The declination of this location is added to every later bearing.
     */
    public void setLocation(Location location) {
        // The current time is passed because declination changes over time; location must not be
        // null.
        geomagneticField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(),
                System.currentTimeMillis());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // The azimuth lies in -π..π, so -π/2 gives -90 (west). No wrapping follows the
        // declination, so 178 plus a declination of 5 gives 183.
        double bearing = Math.toDegrees(orientation[0]);
        if (geomagneticField != null) {
            bearing += geomagneticField.getDeclination();
        }
        if (changeEventListener != null) {
            changeEventListener.onBearingChanged(bearing);
        }
    }

    /**
     * Accuracy changes are ignored; every reading is used as it comes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
