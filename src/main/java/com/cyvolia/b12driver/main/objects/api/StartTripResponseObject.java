package com.cyvolia.b12driver.main.objects.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the start-trip call: the new instance's ids on success, an Error otherwise.
 */
public class StartTripResponseObject {

    /**
     * Check this before reading the ids; they are meaningful only when it is true.
     */
    @Expose
    @SerializedName("Success")
    private boolean success;

    /**
     * 0 when the key is missing.
     */
    @Expose
    @SerializedName("TripInstanceId")
    private int tripInstanceId;

    /**
     * The JSON key is "DETripInstanceId", exposed as the tracking id as in TripObject.
     */
    @Expose
    @SerializedName("DETripInstanceId")
    private String trackingId;

    @Expose
    @SerializedName("Error")
    private ErrorObject error;

    public boolean getSuccess() {
        return success;
    }

    public int getTripInstanceId() {
        return tripInstanceId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public ErrorObject getError() {
        return error;
    }
}
