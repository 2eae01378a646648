/*
 * Holds the organization settings Gson reads from JSON: the org name, its location, and nested
 * configuration and app version objects. It also turns the org location into an android Location
 * on request.
 */
package com.cyvolia.b12driver.main.objects;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConfigurations {
    @Expose
    @SerializedName("OrgName")
    private String orgName;

    @Expose
    @SerializedName("OrgLocation")
    private LocationObject orgLocation;

    @Expose
    @SerializedName("Configuration")
    private ConfigurationObject configurationObject;

    @Expose
    @SerializedName("AppVersionConfiguration")
    private AppVersionConfiguration appVersionConfiguration;

    public AppVersionConfiguration getAppVersionConfiguration() {
        return appVersionConfiguration;
    }

    public void setAppVersionConfiguration(AppVersionConfiguration appVersionConfiguration) {
        this.appVersionConfiguration = appVersionConfiguration;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public LocationObject getOrgLocation() {
        return orgLocation;
    }

    public Location getSchoolLocation() {

        // Returns a new Location on each call. When orgLocation is null, its latitude and
        // longitude stay at the Location defaults of 0, so callers get 0,0 rather than null.
        Location location = new Location("a");
        if (orgLocation != null) {
            location.setLatitude(this.orgLocation.getLatitude());
            location.setLongitude(this.orgLocation.getLongitude());
        }

        return location;
    }

    public void setOrgLocation(LocationObject orgLocation) {
        this.orgLocation = orgLocation;
    }

    public ConfigurationObject getConfigurationObject() {
        return configurationObject;
    }

    public void setConfigurationObject(ConfigurationObject configurationObject) {
        this.configurationObject = configurationObject;
    }
}
