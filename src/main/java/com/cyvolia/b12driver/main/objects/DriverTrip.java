/*
 * Parcelable carrier for a driver's trip state: a hasTrip flag, a tracking id, a trip instance id
 * and a trip configuration. The public constructor guarantees a non-null configuration by
 * substituting a fixed default when given null. The parcel constructor and writeToParcel must
 * handle the fields in the same order, or values land in the wrong fields when the object is
 * passed between components.
 */
package com.cyvolia.b12driver.main.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverTrip implements Parcelable {

    private boolean hasTrip;
    private String trackingId;
    private TripConfigurationsObject tripConfigurationsObject;
    private String tripInstanceId;

    public DriverTrip(boolean hasTrip, String trackingId, TripConfigurationsObject tripConfigurationsObject, String tripInstanceId) {
        this.hasTrip = hasTrip;
        this.trackingId = trackingId;
        this.tripInstanceId = tripInstanceId;

        if (tripConfigurationsObject != null){
            this.tripConfigurationsObject = tripConfigurationsObject;
        }else {
            // The six defaults are positional, so their order must follow
            // TripConfigurationsObject's constructor parameters.
            this.tripConfigurationsObject = new TripConfigurationsObject(1000, 4000, 1000, 5,
                    50, 100);
        }
    }

    protected DriverTrip(Parcel in) {
        // Field read order mirrors writeToParcel: flag, trackingId, configuration, tripInstanceId.
        hasTrip = in.readByte() != 0;
        trackingId = in.readString();
        // Reading the nested object needs its own CREATOR; it is loaded through this class's class
        // loader.
        tripConfigurationsObject = in.readParcelable(getClass().getClassLoader());
        tripInstanceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (hasTrip ? 1 : 0));
        dest.writeString(trackingId);
        dest.writeParcelable(tripConfigurationsObject, flags);
        dest.writeString(tripInstanceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DriverTrip> CREATOR = new Creator<DriverTrip>() {
        @Override
        public DriverTrip createFromParcel(Parcel in) {
            return new DriverTrip(in);
        }

        @Override
        public DriverTrip[] newArray(int size) {
            return new DriverTrip[size];
        }
    };

    public String getTripInstanceId() {
        return tripInstanceId;
    }

    public void setTripInstanceId(String tripInstanceId) {
        this.tripInstanceId = tripInstanceId;
    }

    public boolean isHasTrip() {
        return hasTrip;
    }

    public void setHasTrip(boolean hasTrip) {
        this.hasTrip = hasTrip;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public TripConfigurationsObject getTripConfigurationsObject() {
        return tripConfigurationsObject;
    }

    /**
     * This setter does not apply the constructor's default, so null can be stored here after
     * construction.
     */
    public void setTripConfigurationsObject(TripConfigurationsObject tripConfigurationsObject) {
        this.tripConfigurationsObject = tripConfigurationsObject;
    }

}
