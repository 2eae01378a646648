/*
 * Contract for the trips list screen: the presenter pulls trips, the profile and the officer phone
 * number from the model and pushes results to the view. Call setView before requestTrips or
 * initWelcome, since the presenter uses the view without a null check.
 */
package com.cyvolia.b12driver.activities.TripsList;

import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TripObject;

import io.reactivex.Single;

import java.util.List;

public interface TripsListInterface {

    interface View {

        void showTrips(List<TripObject> trips);

        void updateWelcome(String welcome);

        void callNumber(String number);

        void goToMapNavigation(TripObject selectedTrip);

        void hideCallButton();

        void showCallButton();
    }

    interface Model {

        /**
         * Emits one list or one error; the presenter turns an error into showTrips(null).
         */
        Single<List<TripObject>> getTripsFromApi();

        ProfileObject getProfile();

        String getOfficerPhoneNumber();
    }

    interface Presenter {

        void setView(View view);

        void onDestroy();

        void requestTrips();

        void initWelcome();

        void callPressed();
    }
}
