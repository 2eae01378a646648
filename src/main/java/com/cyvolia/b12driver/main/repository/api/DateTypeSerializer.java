package com.cyvolia.b12driver.main.repository.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes dates in the API's local date-time form, e.g. "2018-09-10T07:30:00" (no fraction).
 */
public class DateTypeSerializer implements JsonSerializer<Date> {

    /**
     * No zone or offset is written, so the text is in the device's default time zone.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * A new formatter per call, because SimpleDateFormat is not thread-safe.
     */
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Locale.US keeps the digits ASCII whatever default locale the app forces.
        return new JsonPrimitive(new SimpleDateFormat(FORMAT, Locale.US).format(src));
    }
}
