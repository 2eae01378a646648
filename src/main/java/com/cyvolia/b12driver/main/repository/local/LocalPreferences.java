/*
 * Keeps the signed-in user's strings and Gson-encoded objects under fixed keys of one
 * SharedPreferences file, plus a single trip log tied to one trip instance id. The getters return
 * null for anything absent, and the object getters decode only when a string is stored.
 * addToLogFile and getLogFile hold LOG_LOCK, so within one process a read-modify-write of the log
 * never interleaves with another. Location-issue flags use one boolean key per trip instance, and
 * clearUser touches neither them nor the log.
 */
package com.cyvolia.b12driver.main.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences kept in one private SharedPreferences file; objects are stored as Gson JSON. Writes
 * use commit(), so a read right after a write sees it, from this instance or any other (the
 * location service keeps its own instance).
 */
public class LocalPreferences implements LocalInterface.Preferences {

    /**
     * Renaming this file name leaves every value stored under the old one unread.
     */
    private static final String PREFERENCES_NAME = "b12driver_preferences";

    private static final String KEY_USER_NUMBER = "user_number";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_USER_CONFIGURATIONS = "user_configurations";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_TRIP_LOG = "trip_log";
    /**
     * Joined with a trip instance id, e.g. "location_issue_" + "42" gives the key
     * "location_issue_42".
     */
    private static final String KEY_LOCATION_ISSUE_PREFIX = "location_issue_";

    /**
     * Shared by all instances, so two writers of the trip log do not lose each other's lines.
     */
    private static final Object LOG_LOCK = new Object();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public LocalPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getUserNumber() {
        return preferences.getString(KEY_USER_NUMBER, null);
    }

    @Override
    public void saveUserNumber(String number) {
        preferences.edit().putString(KEY_USER_NUMBER, number).commit();
    }

    @Override
    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    @Override
    public void savePassword(String password) {
        preferences.edit().putString(KEY_PASSWORD, password).commit();
    }

    @Override
    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    @Override
    public void saveAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }

    @Override
    public ProfileObject getProfile() {
        String json = preferences.getString(KEY_PROFILE, null);
        return json == null ? null : gson.fromJson(json, ProfileObject.class);
    }

    @Override
    public void saveProfile(ProfileObject profile) {
        String json = profile == null ? null : gson.toJson(profile);
        // SharedPreferences treats putString with null as a removal, so saving a null profile
        // makes getProfile return null.
        preferences.edit().putString(KEY_PROFILE, json).commit();
    }

    @Override
    public UserConfigurations getUserConfigurations() {
        String json = preferences.getString(KEY_USER_CONFIGURATIONS, null);
        return json == null ? null : gson.fromJson(json, UserConfigurations.class);
    }

    @Override
    public void saveUserConfig(UserConfigurations configurations) {
        String json = configurations == null ? null : gson.toJson(configurations);
        preferences.edit().putString(KEY_USER_CONFIGURATIONS, json).commit();
    }

    @Override
    public void clearUser() {
        // All five removals go through one editor and one commit, so they are applied together.
        preferences.edit()
                .remove(KEY_USER_NUMBER)
                .remove(KEY_PASSWORD)
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_PROFILE)
                .remove(KEY_USER_CONFIGURATIONS)
                .commit();
    }

    @Override
    public void addToLogFile(String tripInstanceId, String line) {
        synchronized (LOG_LOCK) {
            String storedId = getTripId();
            // Two null ids count as the same trip. Example: stored id "A" with ["x"]; adding "y"
            // for "A" gives ["x","y"], while adding "z" for "B" stores id "B" with ["z"].
            boolean sameTrip = tripInstanceId == null
                    ? storedId == null
                    : tripInstanceId.equals(storedId);

            // A line for another trip instance starts a new log for that instance.
            List<String> lines = sameTrip ? readLogLines() : new ArrayList<String>();
            lines.add(line);

            // Id and lines go in one commit, so the log is never saved under another trip's id. A
            // null id removes the trip-id key, and getLogFile then answers null.
            preferences.edit()
                    .putString(KEY_TRIP_ID, tripInstanceId)
                    .putString(KEY_TRIP_LOG, gson.toJson(lines))
                    .commit();
        }
    }

    @Override
    public String getTripId() {
        return preferences.getString(KEY_TRIP_ID, null);
    }

    @Override
    public List<String> getLogFile() {
        synchronized (LOG_LOCK) {
            // No stored trip id gives null, whereas a trip with no lines gives an empty list.
            if (getTripId() == null) {
                return null;
            }
            return readLogLines();
        }
    }

    @Override
    public void markWithLocationIssue(String tripInstanceId) {
        preferences.edit().putBoolean(KEY_LOCATION_ISSUE_PREFIX + tripInstanceId, true).commit();
    }

    @Override
    public boolean isMarkWithLocationIssue(String tripInstanceId) {
        return preferences.getBoolean(KEY_LOCATION_ISSUE_PREFIX + tripInstanceId, false);
    }

    /**
     * The stored lines, or an empty list when none are stored.
     */
    private List<String> readLogLines() {
        String json = preferences.getString(KEY_TRIP_LOG, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson decodes a List as a modifiable ArrayList, which addToLogFile appends to; empty text
        // decodes to null, which is handled next.
        List<String> lines = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return lines == null ? new ArrayList<String>() : lines;
    }
}
