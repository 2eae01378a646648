package com.cyvolia.b12driver.activities.Trip;

import android.location.Location;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract for the trip screen, split into the data layer (Model), the screen (View) and the logic
 * joining them (Presenter).
 */
public interface TripInterface {

    interface Model {

        Single<List<StudentObject>> getTripStudents(int tripInstanceId);


        Completable clearUser();


        /**
         * Two instance ids are taken: one read from the trip object and one passed in separately,
         * and both are sent to the server.
         */
        Completable endTrip(TripObject tripObject, int tripInstanceId, Location currentLocation);


        /**
         * The status sent is fixed by whether the trip is a morning trip, not by the student.
         */
        Completable updateStudentStatus(TripObject trip, StudentObject student, Location currentLocation);


        Completable updateStudentLocation(TripObject trip, StudentObject student, LatLng newAddressLatLnd);


        UserConfigurations getUserConfigurations();


        Completable updateTripLocation(TripObject trip, Location currentLocation);


        List<String> getTripLog();


        String getTripId();


        /**
         * The tripOver flag is forwarded with the log so the receiver can tell a final upload from
         * an interim one.
         */
        Completable uploadTripLog(String tripId, List<String> logFile, boolean tripOver);


        void addToLogFile(int eventType, String note);


        boolean isMarkWithLocationIssue(String showUp);
    }


    interface  View{


        void showStudents(List<StudentObject> studentObjectList);


        void studentLocationUpdated(StudentObject student);


        void showProgressBar();


        void hideProgressBar();


        void showAlert(int error);


        void showAlert(String error);


        void showSessionExpiredAlert();


        void showNextView();


        /**
         * Despite the parameter name, the whole trip object is passed, not just an id.
         */
        void runLocationService(TripObject tripInstanceId);


        void stopLocationService();


        void reLogin();
    }


    interface Presenter{


        void setView(TripInterface.View view);


        void setTrip(TripObject tripObject);


        TripObject getTripObject();


        void updateStudentStatus(StudentObject student);


        void endTripButtonPressed();


        void clearUser();


        UserConfigurations getUserConfiguration();


        void addInternetConnectionToLogFile(boolean connected);


        void addCallNumberToLogFile(String phoneNumber);


        void onDestroy();


        void updateStudentLocation(StudentObject student, LatLng newAddressLatLnd);
    }
}
