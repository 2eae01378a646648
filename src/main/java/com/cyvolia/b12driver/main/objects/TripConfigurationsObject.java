/*
 * Carries the trip tracking settings that TripObject reads from JSON under Configuration, and
 * passes them between Android components as a Parcelable. Six location-request values come in
 * through the public constructor. Three connectivity values start at fixed defaults unless a
 * setter or a parcel supplies others. writeToParcel and the Parcel constructor must handle all
 * nine ints in the same order, because a Parcel stores values by position, not by name.
 */
package com.cyvolia.b12driver.main.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripConfigurationsObject implements Parcelable {

    /**
     * Defaults to 30 for objects built by either constructor; the Parcel constructor then
     * overwrites it with the seventh int it reads.
     */
    @Expose
    @SerializedName("internet_issue_timout")
    private int internetIssueTimeout = 30;

    /**
     * Also starts at 30 and is restored from the eighth int of a parcel.
     */
    @Expose
    @SerializedName("internet_issue_log_timout")
    private int internetIssueLogTimeout = 30;

    /**
     * Starts at 3 and is the ninth and last int written to a parcel.
     */
    @Expose
    @SerializedName("broadcast_location_issue_max_counter")
    private int broadcastLocationIssueMaxCounter = 3;

    /**
     * The rate in milliseconds at which your app prefers to receive location updates. Note that the actual update interval may be faster than this rate if another app is also receiving location updates.
     */
    @Expose
    @SerializedName("trip_fastest_interval")
    private int tripFastestInterval;

    /**
     * The rate in milliseconds at which your app can handle location updates. Defining a slowest rate means it wont be able to receive updates less frequently than this value.
     */
    @Expose
    @SerializedName("trip_slowest_interval")
    private int tripSlowestInterval;

    /**
     * The precise interval in milliseconds for active trip location updates
     */
    @Expose
    @SerializedName("trip_update_interval")
    private int tripUpdateInterval;

    /**
     * The minimum displacement between location updates in meters
     */
    @Expose
    @SerializedName("trip_location_distance")
    private int tripLocationDistance;

    /**
     * Location accuracy for active trip updates.
     */
    @Expose
    @SerializedName("location_accuracy")
    private int locationAccuracy;

    /**
     * Location priority for active trip updates.
     */
    @Expose
    @SerializedName("location_priority")
    private int locationPriority;

    /**
     * Sets only the six location values; the three issue fields keep their defaults of 30, 30 and
     * 3 until a setter changes them.
     */
    public TripConfigurationsObject(int tripFastestInterval, int tripSlowestInterval, int tripUpdateInterval, int tripLocationDistance, int locationAccuracy, int locationPriority) {
        this.tripFastestInterval = tripFastestInterval;
        this.tripSlowestInterval = tripSlowestInterval;
        this.tripUpdateInterval = tripUpdateInterval;
        this.tripLocationDistance = tripLocationDistance;
        this.locationAccuracy = locationAccuracy;
        this.locationPriority = locationPriority;
    }

    public int getTripFastestInterval() {
        return tripFastestInterval;
    }

    public void setTripFastestInterval(int tripFastestInterval) {
        this.tripFastestInterval = tripFastestInterval;
    }

    public int getTripSlowestInterval() {
        return tripSlowestInterval;
    }

    public void setTripSlowestInterval(int tripSlowestInterval) {
        this.tripSlowestInterval = tripSlowestInterval;
    }

    public int getTripUpdateInterval() {
        return tripUpdateInterval;
    }

    public void setTripUpdateInterval(int tripUpdateInterval) {
        this.tripUpdateInterval = tripUpdateInterval;
    }

    public int getTripLocationDistance() {
        return tripLocationDistance;
    }

    public void setTripLocationDistance(int tripLocationDistance) {
        this.tripLocationDistance = tripLocationDistance;
    }

    public int getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(int locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public int getLocationPriority() {
        return locationPriority;
    }

    public void setLocationPriority(int locationPriority) {
        this.locationPriority = locationPriority;
    }

    /**
     * Reads the nine ints in exactly the order writeToParcel writes them. A new field must go at
     * the same position in both methods, or every later value lands in the wrong field; for
     * example, swapping the first two reads would put the slowest interval into
     * tripFastestInterval.
     */
    protected TripConfigurationsObject(Parcel in) {
        tripFastestInterval = in.readInt();
        tripSlowestInterval = in.readInt();
        tripUpdateInterval = in.readInt();
        tripLocationDistance = in.readInt();
        locationAccuracy = in.readInt();
        locationPriority = in.readInt();
        internetIssueTimeout = in.readInt();
        internetIssueLogTimeout = in.readInt();
        broadcastLocationIssueMaxCounter = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six location values first and then the three issue values, matching the read
        // order of the Parcel constructor.
        dest.writeInt(tripFastestInterval);
        dest.writeInt(tripSlowestInterval);
        dest.writeInt(tripUpdateInterval);
        dest.writeInt(tripLocationDistance);
        dest.writeInt(locationAccuracy);
        dest.writeInt(locationPriority);
        dest.writeInt(internetIssueTimeout);
        dest.writeInt(internetIssueLogTimeout);
        dest.writeInt(broadcastLocationIssueMaxCounter);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this field, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<TripConfigurationsObject> CREATOR = new Creator<TripConfigurationsObject>() {
        @Override
        public TripConfigurationsObject createFromParcel(Parcel in) {
            return new TripConfigurationsObject(in);
        }

        @Override
        public TripConfigurationsObject[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new TripConfigurationsObject[size];
        }
    };

    public int getInternetIssueTimeout() {
        return internetIssueTimeout;
    }

    public void setInternetIssueTimeout(int internetIssueTimeout) {
        this.internetIssueTimeout = internetIssueTimeout;
    }

    public int getInternetIssueLogTimeout() {
        return internetIssueLogTimeout;
    }

    public void setInternetIssueLogTimeout(int internetIssueLogTimeout) {
        this.internetIssueLogTimeout = internetIssueLogTimeout;
    }

    public int getBroadcastLocationIssueMaxCounter() {
        return broadcastLocationIssueMaxCounter;
    }

    public void setBroadcastLocationIssueMaxCounter(int broadcastLocationIssueMaxCounter) {
        this.broadcastLocationIssueMaxCounter = broadcastLocationIssueMaxCounter;
    }
}
