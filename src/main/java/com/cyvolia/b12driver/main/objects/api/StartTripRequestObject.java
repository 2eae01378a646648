/*
 * Body of the start-trip request, serialized by Gson under the annotated keys. It has no getters,
 * so its fields are read only through serialization. The constructor copies a Location's
 * coordinates into plain doubles.
 */
package com.cyvolia.b12driver.main.objects.api;

import android.location.Location;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of the start-trip call. The students carry their attended flags; the location is sent
 * as 0,0 when none is known.
 */
public class StartTripRequestObject {

    /**
     * The caller's list reference is kept, so changes to the list before serialization appear in
     * the body.
     */
    @Expose
    @SerializedName("Students")
    private List<StudentObject> students;

    @Expose
    @SerializedName("TripId")
    private int tripId;

    @Expose
    @SerializedName("GPSID")
    private String gpsId;

    @Expose
    @SerializedName("BatteryLevel")
    private int batteryLevel;

    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    public StartTripRequestObject(List<StudentObject> students, int tripId, String gpsId, int batteryLevel, Location location) {
        this.students = students;
        this.tripId = tripId;
        this.gpsId = gpsId;
        this.batteryLevel = batteryLevel;
        // With a null location, latitude and longitude keep their default of 0.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }
}
