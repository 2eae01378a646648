/*
 * Describes one trip as Gson reads it from JSON: its ids, name, start state, students and two
 * nested configuration objects. It is a plain object, not a Realm record, so nothing in it is
 * stored locally. getSchoolLocation is the only derived value. It turns the nested school
 * configuration into an android Location and uses 0,0 when no location is present.
 */
package com.cyvolia.b12driver.main.objects;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TripObject {

    @Expose
    @SerializedName("Id")
    private int tripId;

    @Expose
    @SerializedName("TripInstanceId")
    private int tripInstanceId;

    /**
     * Filled from the key DETripInstanceId; it is a string and separate from the numeric
     * tripInstanceId.
     */
    @Expose
    @SerializedName("DETripInstanceId")
    private String trackingId;

    /**
     * Unlike the other keys, this JSON key is the lowercase started, and Gson matches key names
     * exactly.
     */
    @Expose
    @SerializedName("started")
    private boolean started;

    /**
     * Kept as the raw string from JSON; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("StartTime")
    private String startTime;

    @Expose
    @SerializedName("Name")
    private String tripName;

    @Expose
    @SerializedName("ActiveStudents")
    private List<StudentObject> students;

    @Expose
    @SerializedName("IsAM")
    private boolean isMorning;

    /**
     * Read separately from the students list, so it is not derived from that list's size and the
     * two are not kept in step.
     */
    @Expose
    @SerializedName("StudentCount")
    private int studentsCount;

    @Expose
    @SerializedName("Configuration")
    private TripConfigurationsObject tripConfiguration;

    @Expose
    @SerializedName("GPSID")
    private String gpsId;

    @Expose
    @SerializedName("IsFromGPS")
    private boolean isFromGps;

    @Expose
    @SerializedName("OrgName")
    private String orgName;

    @Expose
    @SerializedName("SchoolConfiguration")
    private SchoolConfiguration schoolConfiguration;

    @Expose
    @SerializedName("Created")
    private Date created;


    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public List<StudentObject> getStudents() {
        return students;
    }

    public void setStudents(List<StudentObject> students) {
        this.students = students;
    }

    public boolean isMorning() {
        return isMorning;
    }

    public void setMorning(boolean morning) {
        isMorning = morning;
    }

    public int getStudentsCount() {
        return studentsCount;
    }

    public void setStudentsCount(int studentsCount) {
        this.studentsCount = studentsCount;
    }

    public int getTripInstanceId() {
        return tripInstanceId;
    }

    public void setTripInstanceId(int tripInstanceId) {
        this.tripInstanceId = tripInstanceId;
    }

    public TripConfigurationsObject getTripConfiguration() {
        return tripConfiguration;
    }

    public void setTripConfiguration(TripConfigurationsObject tripConfiguration) {
        this.tripConfiguration = tripConfiguration;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public boolean isFromGps() {
        return isFromGps;
    }

    public void setFromGps(boolean fromGps) {
        isFromGps = fromGps;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public SchoolConfiguration getSchoolConfiguration() {
        return schoolConfiguration;
    }

    public void setSchoolConfiguration(SchoolConfiguration schoolConfiguration) {
        this.schoolConfiguration = schoolConfiguration;
    }

    /**
     * Builds a new Location on each call, so changing the result does not change this trip.
     * Latitude and longitude start at 0 and are replaced only when both schoolConfiguration and
     * its location are non-null; for example, a school configuration with no location still yields
     * 0,0.
     */
    public Location getSchoolLocation() {
        Location newLocation = new Location("");

        newLocation.setLatitude(0);
        newLocation.setLongitude(0);

        if (schoolConfiguration != null) {
            LocationObject locationObject = schoolConfiguration.getLocation();
            if (locationObject != null) {
                newLocation.setLatitude(locationObject.getLatitude());
                newLocation.setLongitude(locationObject.getLongitude());
            }
        }
        return newLocation;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
