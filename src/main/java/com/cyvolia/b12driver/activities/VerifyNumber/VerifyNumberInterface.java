/*
 * Contracts for the number-verification screen, split into model, presenter and view. The
 * presenter sits between the other two: it calls the model for network requests and stored data,
 * and reports results back through the view's progress and alert methods.
 */
package com.cyvolia.b12driver.activities.VerifyNumber;

import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.api.VerifyResponseObject;

import io.reactivex.Single;

public interface VerifyNumberInterface {
    interface Model {
        Single<VerifyResponseObject> verifyNumber(String code);
        Single<TokenObject> getToken(String username, String password);
        void savePassword(String password);
        void saveAccessToken(String accessToken);
        String getUserNumber();
        String getPassword();
        void saveProfile(ProfileObject profile);
    }

    interface Presenter {
        void verifyNumber(String code);
        void onDestroy();
        void setView(VerifyNumberInterface.View view);
        /**
         * In the shown presenter, this caches the stored number used later as the token username,
         * so it must run before a verification can succeed.
         */
        void setUserNumber();
    }

    interface View {
        /**
         * Takes a string resource id, not literal text.
         */
        void showAlert(int messageResourceId);
        void showNextView();
        void showProgressBar();
        void hideProgressBar();
    }
}
