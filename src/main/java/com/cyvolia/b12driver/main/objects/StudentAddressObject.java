/*
 * Gson model of a student's trip address. Each field is filled from its named key. Latitude and
 * longitude have setters, so an address can be given a location, and StudentObject.hasLocation
 * reads 0,0 as no location.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's trip address ("StudentTripAdress" in the payload), with the guardian to call. The
 * coordinates are 0,0 while the address has no location yet.
 */
public class StudentAddressObject {

    /**
     * Stays 0 when the key is missing.
     */
    @Expose
    @SerializedName("Id")
    private int addressId;

    @Expose
    @SerializedName("AddressName")
    private String addressName;

    @Expose
    @SerializedName("AddressTitle")
    private String addressTitle;

    @Expose
    @SerializedName("GuardianName")
    private String guardianName;

    /**
     * The guardian's phone number, read through getGuardianNumber.
     */
    @Expose
    @SerializedName("GuardianMSISDN")
    private String guardianNumber;

    /**
     * Stays 0 when the key is missing. hasLocation treats this as no location only if longitude is
     * also 0.
     */
    @Expose
    @SerializedName("Latitude")
    private double latitude;

    @Expose
    @SerializedName("Longitude")
    private double longitude;

    public int getAddressId() {
        return addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getGuardianNumber() {
        return guardianNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Setting a non-zero latitude or longitude makes hasLocation true; a point exactly at 0,0
     * still counts as none.
     */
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
