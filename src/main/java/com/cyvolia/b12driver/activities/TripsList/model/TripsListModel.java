/*
 * Data source for the trips list screen. Trips come from the remote API, authorised with the
 * stored access token, while the profile and the officer phone number are read from local
 * preferences.
 */
package com.cyvolia.b12driver.activities.TripsList.model;

import com.cyvolia.b12driver.activities.TripsList.TripsListInterface;
import com.cyvolia.b12driver.main.objects.ConfigurationObject;
import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.repository.api.ApiHelper;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import io.reactivex.Single;

import java.util.List;

public class TripsListModel implements TripsListInterface.Model {

    private LocalInterface.Preferences preferences;
    private ApiService apiService;

    public TripsListModel(LocalInterface.Preferences preferences, ApiService apiService) {
        this.preferences = preferences;
        this.apiService = apiService;
    }

    @Override
    public Single<List<TripObject>> getTripsFromApi() {
        // The token is read on every call, so a token updated in preferences is used by the next
        // refresh without rebuilding the model.
        String authorizationHeader = ApiHelper.getAuthorizationHeader(preferences.getAccessToken());
        return apiService.getTrips(authorizationHeader);
    }

    @Override
    public ProfileObject getProfile() {
        return preferences.getProfile();
    }

    @Override
    public String getOfficerPhoneNumber() {
        // Walks from preferences to the configuration object to the MSISDN. A missing link at
        // either level yields null, which the presenter treats as no number and so hides the call
        // button.
        UserConfigurations userConfigurations = preferences.getUserConfigurations();
        if (userConfigurations != null) {
            ConfigurationObject configurationObject = userConfigurations.getConfigurationObject();
            if (configurationObject != null) {
                return configurationObject.getLogisticsOfficerMSISDN();
            }
        }
        return null;
    }
}
