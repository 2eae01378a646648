/*
 * Contract for sending live driver and trip locations and for uploading a trip's log lines. The
 * Completable methods report when the server call ends; the driver update returns nothing.
 */
package com.cyvolia.b12driver.main.repository.api;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;

import java.util.List;

public interface ApiRequests {

    void saveToTrackDrivers(String tripInstanceId, LatLng location);

    Completable saveToTrackTrips(String trackingId, LatLng location);

    Completable uploadTripLog(String tripInstanceId, List<String> logLines, boolean updateLocationIssue);
}
