/*
 * Backs the welcome screen's model by reading credentials and the access token from local
 * preferences and sending requests through ApiService. Each authorized call builds its header from
 * the token stored when the method is called, not when the returned stream is subscribed. So
 * saveAccessToken must run before getUserConfigurations, getCurrentTrip or logUserInfo for them to
 * carry the new token. Writes to preferences happen synchronously inside each call.
 */
package com.cyvolia.b12driver.activities.Welcome.model;

import android.content.Context;

import com.cyvolia.b12driver.activities.Welcome.WelcomeInterface;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.repository.api.ApiHelper;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

public class WelcomeModel implements WelcomeInterface.Model {

    /**
     * Used only to gather device and location details in logUserInfo.
     */
    private Context context;

    private ApiService apiService;

    private LocalInterface.Preferences preferences;

    public WelcomeModel(Context context, ApiService apiService, LocalInterface.Preferences preferences) {
        this.context = context;
        this.apiService = apiService;
        this.preferences = preferences;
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
    public Single<TokenObject> getToken(String userName, String password) {
        // The grant type comes from ApiHelper, and the stored user number is what callers pass as
        // the user name.
        return apiService.getToken(
                userName,
                password,
                ApiHelper.getTokenGrantType());
    }

    @Override
    public Single<TripObject> getCurrentTrip() {
        // The header is built here, at call time, from whatever token is stored at that moment.
        String authorization = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        return apiService.getCurrentTrip(
                authorization);
    }

    @Override
    public void saveAccessToken(String accessToken) {
        preferences.saveAccessToken(accessToken);
    }

    @Override
    public Completable clearUser() {
        // Preferences are cleared during this call, before anyone subscribes, and the returned
        // Completable has already completed. Scheduling it on another thread therefore does not
        // move the work.
        preferences.clearUser();
        return Completable.complete();
    }

    @Override
    public Single<UserConfigurations> getUserConfigurations() {
        String authorization = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        return apiService.getUserConfigurations(
                authorization);
    }

    @Override
    public void saveUserConfig(UserConfigurations configurations) {
        preferences.saveUserConfig(configurations);
    }

    @Override
    public Completable logUserInfo() {
        String token = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        // Sends the authorization header along with device, push, app, OS, notification and
        // location details read when this method runs. The arguments are positional, so their
        // order must match the ApiService declaration.
        return apiService.logUserInfo(
                token,
                DeviceUtils.getDeviceId(context),
                DeviceUtils.getPushUserId(),
                DeviceUtils.getPushToken(),
                DeviceUtils.getAppVersion(context),
                DeviceUtils.getOsType(),
                DeviceUtils.getOsVersion(),
                DeviceUtils.getDeviceModel(context),
                DeviceUtils.getDeviceModel(context),
                DeviceUtils.isNotificationEnabled(context),
                LocationUtils.isLocationEnabled(context),
                LocationUtils.hasLocationPermission(context),
                DeviceUtils.getAppLanguage());
    }

    @Override
    public void addToLogFile(int tripInstanceId, String logText) {
        // The trip instance id is stored as a string key for the log.
        preferences.addToLogFile(String.valueOf(tripInstanceId), logText);
    }

}
