package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the password-grant token call; the key is the lower-case "access_token" of the OAuth
 * response.
 */
public class TokenObject {

    /**
     * Null when the answer has no access_token, as in an OAuth error response.
     */
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
