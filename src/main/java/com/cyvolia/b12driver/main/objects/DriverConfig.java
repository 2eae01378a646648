/*
 * Realm-stored record of integer settings keyed by objectId. It holds a trip group of four
 * interval and distance values, an idle group of five, and locationAccuracy. No units or ranges
 * are enforced here, so any int, including negatives and zero, is stored as given. A config built
 * with only the key keeps 0 in every int field until its setters run.
 */
package com.cyvolia.b12driver.main.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DriverConfig extends RealmObject {

    /**
     * Primary key, so it must be unique among stored configs; Realm rejects changing it on an
     * object that is already stored.
     */
    @PrimaryKey
    private String objectId;

    private int tripFastestInterval;

    private int tripSlowestInterval;

    private int tripUpdateInterval;

    private int tripLocationDistance;

    private int idleFastestInterval;

    private int idleSlowestInterval;

    private int idleUpdateInterval;

    private int idleLocationDistance;

    private int idleLocationToServerLimit;

    private int locationAccuracy;

    /**
     * Realm needs this public no-argument constructor to create instances itself.
     */
    public DriverConfig() {}

    /**
     * Sets only the key; all ten int settings stay at 0.
     */
    public DriverConfig(String objectId){
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getTripFastestInterval() {
        return tripFastestInterval;
    }

    /**
     * On a managed instance each setter must run inside a Realm write transaction, as with any
     * RealmObject.
     */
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

    public int getIdleFastestInterval() {
        return idleFastestInterval;
    }

    public void setIdleFastestInterval(int idleFastestInterval) {
        this.idleFastestInterval = idleFastestInterval;
    }

    public int getIdleSlowestInterval() {
        return idleSlowestInterval;
    }

    public void setIdleSlowestInterval(int idleSlowestInterval) {
        this.idleSlowestInterval = idleSlowestInterval;
    }

    public int getIdleUpdateInterval() {
        return idleUpdateInterval;
    }

    public void setIdleUpdateInterval(int idleUpdateInterval) {
        this.idleUpdateInterval = idleUpdateInterval;
    }

    public int getIdleLocationDistance() {
        return idleLocationDistance;
    }

    public void setIdleLocationDistance(int idleLocationDistance) {
        this.idleLocationDistance = idleLocationDistance;
    }

    public int getIdleLocationToServerLimit() {
        return idleLocationToServerLimit;
    }

    public void setIdleLocationToServerLimit(int idleLocationToServerLimit) {
        this.idleLocationToServerLimit = idleLocationToServerLimit;
    }

    public int getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(int locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }
}
