/*
 * Declares the view, model and presenter contracts for the absence screen. The model fetches a
 * trip's students, starts a trip with the students, battery level and last location, posts trip
 * locations, reads the school phone number, clears the stored user and appends log lines. The view
 * shows students, progress, alerts and session expiry and can dial a number. The presenter is
 * given its view and trip, and handles trip start and the call-school button.
 */
package com.cyvolia.b12driver.activities.Absence;

import android.location.Location;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.api.StartTripResponseObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface AbsenceInterface {

    interface View {
        void showStudents(List<StudentObject> students);

        void showActiveTrip();

        void showNextView(TripObject tripInfo);

        void hideProgressBar();

        void callNumber(String schoolNumber);

        void showProgressBar();

        void reLogin();

        void showSessionExpiredAlert();

        void showAlert(int messageId);

        void showAlert(String message);
    }

    interface Model {
        /**
         * AbsenceModel returns null here when no profile or configuration is stored, so callers
         * must handle a missing number.
         */
        String getSchoolNumber();
        Single<List<StudentObject>> getTripStudents(int tripId);
        Completable clearUser();
        Single<StartTripResponseObject> startTrip(TripObject trip, List<StudentObject> students, int batteryLevel, Location lastLocation);
        Completable updateTripLocation(TripObject trip, Location location);

        void addToLogFile(int tripInstanceId, String message);
    }

    interface Presenter {
        void setView(View view);
        TripObject getTripObject();

        void setTrip(TripObject trip);

        void onDestroy();
        void clearUser();

        /**
         * Receives the trip's students, each with its attended flag.
         */
        void startTrip(List<StudentObject> students);

        void callSchoolButtonPressed();
    }
}
