/*
 * Verification model with two jobs. It gathers request data from preferences and device helpers
 * and forwards it to the API service. It also reads and writes the password, access token, user
 * number and profile in local preferences. verifyNumber depends on a user number already stored in
 * preferences. The presenter saves the returned password here and reads it back through
 * getPassword before requesting a token.
 */
package com.cyvolia.b12driver.activities.VerifyNumber.model;

import android.content.Context;

import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberInterface;
import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.api.VerifyResponseObject;
import com.cyvolia.b12driver.main.repository.api.ApiHelper;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.DeviceUtils;

import io.reactivex.Single;

public class VerifyNumberModel implements VerifyNumberInterface.Model {

    /**
     * Used only to read the device id for the verify request.
     */
    private Context context;
    private ApiService apiService;
    private LocalInterface.Preferences preferences;

    public VerifyNumberModel(Context context, ApiService apiService, LocalInterface.Preferences prefs) {
        this.context = context;
        this.apiService = apiService;
        this.preferences = prefs;
    }

    @Override
    public Single<VerifyResponseObject> verifyNumber(String code) {
        // The number comes from preferences, not from the caller, so whatever was stored earlier
        // is sent; the code argument is the only user input.
        String userNumber = preferences.getUserNumber();
        String deviceId = DeviceUtils.getDeviceId(context);
        String pushToken = DeviceUtils.getPushToken();
        String pushUserId = DeviceUtils.getPushUserId();
        return apiService.verifyLogin(userNumber, code, deviceId, pushToken, pushUserId);
    }

    @Override
    public Single<TokenObject> getToken(String username, String password) {
        // The grant type comes from ApiHelper rather than the caller, so every token request here
        // uses the same grant.
        return apiService.getToken(username,password, ApiHelper.getTokenGrantType());
    }

    @Override
    public void savePassword(String password) {
        preferences.savePassword(password);
    }

    @Override
    public void saveAccessToken(String accessToken) {
        preferences.saveAccessToken(accessToken);
    }

    @Override
    public String getUserNumber() {
        return preferences.getUserNumber();
    }

    @Override
    public String getPassword() {
        return preferences.getPassword();
    }

    @Override
    public void saveProfile(ProfileObject profile) {
        preferences.saveProfile(profile);
    }
}
