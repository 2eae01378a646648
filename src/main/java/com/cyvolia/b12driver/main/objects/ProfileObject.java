package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The assistant's profile, received as "AssistantProfile" in the verify answer and kept in the
 * preferences; its configuration holds the contact numbers.
 */
public class ProfileObject {

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    /**
     * The key is the upper-case "UUID"; renaming the field does not change it.
     */
    @Expose
    @SerializedName("UUID")
    private String uuid;

    /**
     * Null when the payload has no Configuration, so any read of the contact numbers must check it
     * first.
     */
    @Expose
    @SerializedName("Configuration")
    private ConfigurationObject configuration;

    public String getFirstName() {
        return firstName;
    }

    public String getUuid() {
        return uuid;
    }

    public ConfigurationObject getConfiguration() {
        return configuration;
    }
}
