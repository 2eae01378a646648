/*
 * Declares the trip screen's contract in three parts: a Model that reads stored user data and
 * calls the server, a View that shows students, progress and alerts, and a Presenter that sits
 * between them. Model methods that reach the server return RxJava Single or Completable, so their
 * results or completion arrive through subscription. Local reads such as getUserConfigurations and
 * getTripLog return plain values. The Presenter is given its View and its trip through setters.
 */
package com.cyvolia.b12driver.activities.Trip;

import android.location.Location;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface TripInterface {

    interface Model {

        /**
         * Emits the students of the given trip once, or an error through the Single.
         */
        Single<List<StudentObject>> getTripStudents(int tripId);


        Completable clearUser();


        /**
         * The trip instance id is read from the trip object and sent with the battery level.
         */
        Completable endTrip(TripObject tripObject, int batteryLevel, Location currentLocation);


        Completable updateStudentStatus(TripObject trip, StudentObject student, Location currentLocation);


        Completable updateStudentLocation(TripObject trip, StudentObject student, LatLng newAddressLatLng);


        UserConfigurations getUserConfigurations();


        /**
         * Sends one position for the trip; TripModel sends 0,0 when the location is null.
         */
        Completable updateTripLocation(TripObject trip, Location currentLocation);


        List<String> getTripLog();


        String getTripId();


        /**
         * The flag, whether the trip instance was marked with a location issue, is stored with the
         * log.
         */
        Completable uploadTripLog(String tripInstanceId, List<String> logFile, boolean updateLocationIssue);


        /**
         * Takes the trip instance id as an int, while uploadTripLog and isMarkWithLocationIssue
         * take it as a String; TripModel converts it with String.valueOf.
         */
        void addToLogFile(int tripInstanceId, String note);


        boolean isMarkWithLocationIssue(String tripInstanceId);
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


        void runLocationService(TripObject tripObject);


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


        void updateStudentLocation(StudentObject student, LatLng newAddressLatLng);
    }
}
