/*
 * Implements the trip Model by delegating to three collaborators: preferences for the access
 * token, user configurations, trip id and trip log; ApiService for authenticated student and trip
 * requests; ApiRequests for tracking points and log upload. Each ApiService call first wraps the
 * stored access token with ApiHelper.getAuthorizationHeader and passes it as the first argument. A
 * missing Location becomes coordinates 0,0 rather than an error. Local reads return at once
 * without RxJava types.
 */
package com.cyvolia.b12driver.activities.Trip.model;

import android.location.Location;

import com.cyvolia.b12driver.activities.Trip.TripInterface;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.repository.api.ApiHelper;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class TripModel implements TripInterface.Model {


    private LocalInterface.Preferences preferences;
    private ApiService apiService;
    private ApiRequests apiRequests;



    public TripModel(LocalInterface.Preferences preferences, ApiService apiService, ApiRequests apiRequests) {
        this.preferences = preferences;
        this.apiService = apiService;
        this.apiRequests = apiRequests;
    }


    @Override
    public Single<List<StudentObject>> getTripStudents(int tripId) {
        // The token is read from preferences on every call, so a newly stored token is used on the
        // next request.
        String token = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        return apiService.getTripStudents(token, tripId);
    }

    @Override
    public Completable clearUser() {
        // Preferences are cleared as soon as this method runs, not on subscription; the returned
        // Completable is already complete, and an exception from clearUser is thrown here rather
        // than sent to onError.
        preferences.clearUser();
        return Completable.complete();
    }

    @Override
    public Completable endTrip(TripObject tripObject, int batteryLevel, Location currentLocation) {
        String token = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        double lat = 0;
        double lng = 0;
        // With no location the server receives latitude and longitude 0.0, 0.0 instead of the call
        // being skipped.
        if (currentLocation != null){
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
        }
        // Identifies the run by the trip instance id; a null tripObject throws here before any
        // request is built.
        return apiService.endTrip(token,tripObject.getTripInstanceId(), batteryLevel,lat,lng);
    }

    @Override
    public Completable updateStudentStatus(TripObject trip, StudentObject student, Location currentLocation) {
        String token = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        // status code sent to the server: 1 for morning trips, 2 otherwise
        int status;
        if (!trip.isMorning()){
            status = 2;
        }
        else status = 1;
        // Same 0.0, 0.0 default as endTrip when the location is null.
        double lat = 0;
        double lng = 0;
        if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
        }

        // The student's onboarding flag travels with the status, so a morning trip and a student
        // whose flag is true send status 1 with true.
        return apiService.updateStudentStatus(token,status,student.isOnboardingState(),trip.getTripInstanceId(),student.getStudentId(), lat, lng);
    }


    @Override
    public Completable updateStudentLocation(TripObject trip, StudentObject student, LatLng newAddressLatLng) {
        String token = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        // The address id, name and title are kept; only the coordinates change. A student with no
        // address is sent as a new one, with id 0. Throws if the LatLng is null.
        StudentAddressObject address = student.getStudentAddress() != null ? student.getStudentAddress() : new StudentAddressObject();
        // Unlike endTrip and updateStudentStatus, this request identifies the trip by its trip id
        // rather than its trip instance id.
        return apiService.updateStudentLocation(token, address.getAddressId(),newAddressLatLng.latitude,newAddressLatLng.longitude,
                address.getAddressName(),
                address.getAddressTitle(),
                trip.getTripId(), student.getStudentId());
    }

    @Override
    public UserConfigurations getUserConfigurations() {
        return preferences.getUserConfigurations();
    }


    @Override
    public Completable updateTripLocation(TripObject trip, Location currentLocation) {
        // Starts at 0,0 so a missing location still yields a tracking point; no authorization
        // header is built here, since ApiRequests is called without one.
        LatLng currentLatLng = new LatLng(0,0);
        if (currentLocation != null){
            currentLatLng = new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude());
        }
        // Keyed by the trip's tracking id, not by its trip id or instance id.
        return apiRequests.saveToTrackTrips(trip.getTrackingId(),currentLatLng);
    }

    @Override
    public List<String> getTripLog() {
        return preferences.getLogFile();
    }

    @Override
    public String getTripId() {
        return preferences.getTripId();
    }

    @Override
    public Completable uploadTripLog(String tripInstanceId, List<String> logFile, boolean updateLocationIssue) {
        return apiRequests.uploadTripLog(tripInstanceId,logFile,updateLocationIssue);
    }

    @Override
    public void addToLogFile(int tripInstanceId, String note) {
        // The trip instance id is stored as its decimal string, for example 3 becomes "3".
        preferences.addToLogFile(String.valueOf(tripInstanceId),note);
    }

    @Override
    public boolean isMarkWithLocationIssue(String tripInstanceId) {
        // Looks up the flag by the String form of the trip instance id, the same form addToLogFile
        // stores.
        return preferences.isMarkWithLocationIssue(tripInstanceId);
    }
}
