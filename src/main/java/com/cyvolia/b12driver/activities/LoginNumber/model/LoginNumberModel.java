/*
 * Model for the login screen. enrollUser builds the login request from the given number and this
 * device's id, and savePhoneNumber writes the number to preferences. Neither method validates its
 * input.
 */
package com.cyvolia.b12driver.activities.LoginNumber.model;

import android.content.Context;

import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberInterface;
import com.cyvolia.b12driver.main.objects.api.LoginResponseObject;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.DeviceUtils;

import io.reactivex.Single;

/**
 * Sends the login request with this device's id and stores the number that VerifyNumberModel
 * reads back.
 */
public class LoginNumberModel implements LoginNumberInterface.Model {

    /**
     * Used only to read the device id.
     */
    private Context context;
    private ApiService apiService;
    private LocalInterface.Preferences preferences;

    public LoginNumberModel(Context context, ApiService apiService, LocalInterface.Preferences preferences) {
        this.context = context;
        this.apiService = apiService;
        this.preferences = preferences;
    }

    @Override
    public void savePhoneNumber(String phoneNumber) {
        // The presenter calls this only after the server accepts the number, so the stored value
        // is already in normalized form.
        preferences.saveUserNumber(phoneNumber);
    }

    @Override
    public Single<LoginResponseObject> enrollUser(String phoneNumber) {
        // Returns the Single from ApiService without subscribing; the presenter chooses the
        // schedulers.
        return apiService.login(phoneNumber, DeviceUtils.getDeviceId(context));
    }
}
