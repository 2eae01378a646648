/*
 * Defines the contract for the welcome screen in three parts. The View shows progress, dialogs and
 * the next screen. The Presenter runs the startup checks. The Model reads stored credentials and
 * makes server calls that return RxJava Single and Completable values. The presenter calls the
 * model and reports each outcome back through the view.
 */
package com.cyvolia.b12driver.activities.Welcome;

import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface WelcomeInterface {

    interface View {

        void showProgressBar();

        void hideProgressBar();

        boolean checkInternetConnection();

        void showSessionExpiredAlert();

        void showNoInternetDialog();

        /**
         * The presenter passes false with a null trip when no user is stored, and true with either
         * the fetched trip or null after the trip request.
         */
        void showNextView(boolean hasCurrentTrip, TripObject tripObject);

        void showAlert(int message);

        void showMandatoryDialog();

        void showOptionalDialog();

        void reLogin();

    }


    interface Presenter {

        void onDestroy();

        void setView(View view);

        void checkUser();

        void afterOptionalUpdateSkipped();

        void clearUser();

    }


    interface Model {

        String getUserNumber();

        String getPassword();

        Completable logUserInfo();

        Single<TokenObject> getToken(String userNumber, String password);

        Single<UserConfigurations> getUserConfigurations();

        Single<TripObject> getCurrentTrip();

        void saveAccessToken(String accessToken);

        void saveUserConfig(UserConfigurations configurations);

        Completable clearUser();

        void addToLogFile(int tripInstanceId, String logText);

    }


}
