/*
 * Gson model for two app version values read from the JSON keys AndroidMandatoryVersion and
 * AndroidOptionalVersion. They stay raw strings, with no parsing or comparison here, and a key
 * missing from the JSON leaves its field null.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionConfiguration {

    @SerializedName("AndroidMandatoryVersion")
    @Expose
    private String androidMandatoryVersion;

    @SerializedName("AndroidOptionalVersion")
    @Expose
    private String androidOptionalVersion;

    public String getAndroidMandatoryVersion() {
        return androidMandatoryVersion;
    }

    public void setAndroidMandatoryVersion(String androidMandatoryVersion) {
        this.androidMandatoryVersion = androidMandatoryVersion;
    }

    public String getAndroidOptionalVersion() {
        return androidOptionalVersion;
    }

    public void setAndroidOptionalVersion(String androidOptionalVersion) {
        this.androidOptionalVersion = androidOptionalVersion;
    }
}
