package com.cyvolia.b12driver.main.objects.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the one-time-code login call; Success is false when the number is refused.
 */
public class LoginResponseObject {

    /**
     * A missing Success key reads as false, so an empty body counts as a refusal.
     */
    @Expose
    @SerializedName("Success")
    private boolean success;

    @Expose
    @SerializedName("Error")
    private ErrorObject error;

    public boolean getSuccess() {
        return success;
    }

    public ErrorObject getError() {
        return error;
    }
}
