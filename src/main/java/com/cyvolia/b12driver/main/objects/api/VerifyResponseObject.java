package com.cyvolia.b12driver.main.objects.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the code verification call; Data holds the password and profile when Success is true.
 */
public class VerifyResponseObject {

    @Expose
    @SerializedName("Success")
    private boolean success;

    /**
     * Null when the answer has no Data, so check Success first.
     */
    @Expose
    @SerializedName("Data")
    private VerifyDataObject data;

    public boolean getSuccess() {
        return success;
    }

    public VerifyDataObject getData() {
        return data;
    }
}
