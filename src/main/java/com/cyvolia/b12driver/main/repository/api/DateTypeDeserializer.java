package com.cyvolia.b12driver.main.repository.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the API's local date-time form, e.g. "2018-09-10T07:30:00", with or without a fraction of
 * a second ("2018-09-10T07:30:00.123", "2018-09-10T07:30:00.1234567"). Fractions are kept to the
 * millisecond. Any other text throws JsonParseException.
 */
public class DateTypeDeserializer implements JsonDeserializer<Date> {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Group 1 is the part SimpleDateFormat parses, and group 2 is the fraction digits without the
     * dot. Seconds are required, and no zone suffix such as "Z" or "+03:00" is allowed.
     */
    private static final Pattern PATTERN =
            Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?$");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Objects and arrays are refused before getAsString.
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Unparseable date: " + json);
        }
        String text = json.getAsString();
        // Leading and trailing whitespace is allowed.
        Matcher matcher = PATTERN.matcher(text.trim());
        if (!matcher.matches()) {
            throw new JsonParseException("Unparseable date: " + text);
        }

        // Locale.US keeps the digits ASCII whatever default locale the app forces.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        // A new instance on each call, since SimpleDateFormat is not thread-safe. Non-lenient, so
        // "2018-02-30T07:30:00" is refused instead of rolling into March.
        format.setLenient(false);
        Date date;
        try {
            // The text carries no zone, so it is read in the device's default time zone.
            date = format.parse(matcher.group(1));
        } catch (ParseException e) {
            throw new JsonParseException("Unparseable date: " + text, e);
        }

        String fraction = matcher.group(2);
        if (fraction == null) {
            return date;
        }
        // Only the first three digits count (milliseconds); shorter fractions are padded.
        String millis = (fraction + "00").substring(0, 3);
        // E.g. ".5" becomes "500" and ".1234567" becomes "123", adding 500 or 123 ms.
        return new Date(date.getTime() + Integer.parseInt(millis));
    }
}
