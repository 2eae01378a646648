package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The school part of a trip payload; only its location is read, by TripObject.getSchoolLocation.
 */
public class SchoolConfiguration {

    @Expose
    @SerializedName("Location")
    private LocationObject location;

    public LocationObject getLocation() {
        return location;
    }

    public void setLocation(LocationObject location) {
        this.location = location;
    }
}
