/*
 * Contract for the phone-number login screen, split into view, model and presenter. The presenter
 * is given a view and validates a phone number. The model saves the number and enrolls the user,
 * returning the login response as an Rx Single.
 */
package com.cyvolia.b12driver.activities.LoginNumber;

import com.cyvolia.b12driver.main.objects.api.LoginResponseObject;

import io.reactivex.Single;

public interface LoginNumberInterface {

    interface View {
        void showProgressBar();

        void hideProgressBar();

        void showAlert(int message);

        void showNextView(boolean rules);
    }

    interface Model {
        void savePhoneNumber(String phoneNumber);

        Single<LoginResponseObject> enrollUser(String phoneNumber);
    }

    interface Presenter {
        void setView(View view);

        void validatePhoneNumber(String phoneNumber);

        void onDestroy();
    }
}
