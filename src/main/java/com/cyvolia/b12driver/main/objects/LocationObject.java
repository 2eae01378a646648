package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point sent by the server as "Latitude" and "Longitude"; both stay 0 when missing from the
 * payload.
 */
public class LocationObject {

    /**
     * Primitive doubles, so a caller cannot tell a missing coordinate from a real 0.
     */
    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
