package com.cyvolia.b12driver.main.objects.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "Error" part of a refused request: an English and an Arabic message and a numeric code.
 */
public class ErrorObject {

    @Expose
    @SerializedName("MessageEn")
    private String message;

    /**
     * Each message is null when its key is missing, so either language may be absent on its own.
     */
    @Expose
    @SerializedName("MessageAr")
    private String messageAr;

    @Expose
    @SerializedName("Code")
    private int code;

    public String getMessage() {
        return message;
    }

    public String getMessageAr() {
        return messageAr;
    }
}
