package com.cyvolia.b12driver.activities.Absence;

import android.location.Location;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.api.StartTripResponseObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract tying the absence screen's view, model and presenter together.
 */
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
         * May return null when no profile or configuration is stored.
         */
        String getSchoolNumber();
        Single<List<StudentObject>> getTripStudents(int tripInfo);
        Completable clearUser();
        /**
         * The int is passed through as the request's flag; the model names it isFirstTrip.
         */
        Single<StartTripResponseObject> startTrip(TripObject trip, List<StudentObject> studentId, int isAbsence, Location lastLocation);
        Completable updateTripLocation(TripObject trip, Location location);

        void addToLogFile(int tag, String message);
    }

    interface Presenter {
        void setView(View view);
        TripObject getTripObject();

        void setTrip(TripObject trip);

        void onDestroy();
        void clearUser();

        /**
         * Receives the students marked absent for the current trip.
         */
        void startTrip(List<StudentObject> absentStudents);

        void callSchoolButtonPressed();
    }
}
