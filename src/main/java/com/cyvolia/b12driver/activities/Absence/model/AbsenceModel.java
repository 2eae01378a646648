/*
 * Implements the absence model by combining stored preferences with two API clients. Requests to
 * the API service for a trip's students and for starting a trip each build an authorization header
 * from the access token stored at call time. Trip location updates go through the API requests
 * object, keyed by the trip's tracking id. Reading the school number walks the stored profile down
 * to its configuration. Clearing the user and writing log lines go straight to preferences.
 */
package com.cyvolia.b12driver.activities.Absence.model;

import android.location.Location;

import com.cyvolia.b12driver.activities.Absence.AbsenceInterface;
import com.cyvolia.b12driver.main.objects.ConfigurationObject;
import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.api.StartTripRequestObject;
import com.cyvolia.b12driver.main.objects.api.StartTripResponseObject;
import com.cyvolia.b12driver.main.repository.api.ApiHelper;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class AbsenceModel implements AbsenceInterface.Model {

    private ApiRequests apiRequests;
    private ApiService apiService;
    private LocalInterface.Preferences preferences;

    public AbsenceModel(ApiRequests apiRequests, LocalInterface.Preferences preferences, ApiService apiService) {
        this.apiRequests = apiRequests;
        this.preferences = preferences;
        this.apiService = apiService;
    }

    @Override
    public Single<List<StudentObject>> getTripStudents(int tripId) {
        // The token is read on each call, so a token refreshed in preferences is used by the next
        // request without rebuilding the model.
        String authorization = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());

        return apiService.getTripStudents(authorization, tripId);
    }

    @Override
    public Completable clearUser() {
        // Preferences are cleared as soon as this method runs, not when the returned Completable
        // is subscribed; the Completable only signals completion.
        preferences.clearUser();
        return Completable.complete();
    }


    @Override
    public Single<StartTripResponseObject> startTrip(TripObject tripInfo, List<StudentObject> students, int batteryLevel, Location lastKnownLocation) {
        String authorization = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        // Only the trip id and GPS id are taken from the trip; the students, battery level and
        // location go into the request as given, so a null location reaches the request object
        // unchanged.
        StartTripRequestObject requestObject = new StartTripRequestObject(students, tripInfo.getTripId(), tripInfo.getGpsId(), batteryLevel, lastKnownLocation);
        return apiService.startTrip(authorization, requestObject);
    }

    @Override
    public String getSchoolNumber() {
        // Stays null when no profile or no configuration is stored.
        String phoneNumber = null;

        ProfileObject profile = preferences.getProfile();
        if (profile != null) {
            ConfigurationObject configurations = profile.getConfiguration();

            if (configurations != null) {
                phoneNumber = configurations.getSchoolManagementMSISDN();
            }
        }

        return phoneNumber;
    }

    @Override
    public Completable updateTripLocation(TripObject trip, Location location) {
        // A null location is not skipped: it is sent as latitude 0.0 and longitude 0.0.
        double latitude  = 0.0;
        double longitude = 0.0;
        if (location != null) {
            latitude  = location.getLatitude();
            longitude = location.getLongitude();
        }

        LatLng latLng = new LatLng(latitude, longitude);

        return apiRequests.saveToTrackTrips(trip.getTrackingId(), latLng);
    }

    @Override
    public void addToLogFile(int tripInstanceId, String message) {
        // The trip instance id is stored as its decimal text, e.g. 3 becomes "3".
        preferences.addToLogFile(String.valueOf(tripInstanceId), message);
    }

}
