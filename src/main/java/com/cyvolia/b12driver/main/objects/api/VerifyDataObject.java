/*
 * Gson-mapped holder that pairs the JSON fields "Password" and "AssistantProfile" with a password
 * string and a ProfileObject, read and written through plain getters and setters.
 */
package com.cyvolia.b12driver.main.objects.api;

import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyDataObject {

    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("AssistantProfile")
    @Expose
    private ProfileObject profile;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ProfileObject getProfile() {
        return profile;
    }

    public void setProfile(ProfileObject profile) {
        this.profile = profile;
    }
}
