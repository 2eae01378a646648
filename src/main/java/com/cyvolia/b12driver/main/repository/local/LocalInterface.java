package com.cyvolia.b12driver.main.repository.local;

import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;

import java.util.List;

/**
 * Contracts for data kept on the device.
 */
public interface LocalInterface {

    /**
     * The signed-in user (number, password, token, profile, configuration) and the log of the
     * current trip instance.
     */
    interface Preferences {

        /**
         * Null when no number is stored.
         */
        String getUserNumber();

        void saveUserNumber(String number);

        /**
         * Null when no password is stored.
         */
        String getPassword();

        void savePassword(String password);

        /**
         * Null when no token is stored.
         */
        String getAccessToken();

        void saveAccessToken(String accessToken);

        /**
         * Null when no profile is stored; saving null removes the stored one.
         */
        ProfileObject getProfile();

        void saveProfile(ProfileObject profile);

        /**
         * Null when none is stored; saving null removes it.
         */
        UserConfigurations getUserConfigurations();

        void saveUserConfig(UserConfigurations configurations);

        /**
         * Forgets the stored user: number, password, token, profile and configuration. The trip
         * log is kept.
         */
        void clearUser();

        /**
         * Appends a line to the log of the given trip instance. A line for another instance than
         * the stored one replaces the stored log with a new log for that instance.
         */
        void addToLogFile(String tripInstanceId, String line);

        /**
         * The trip instance the stored log belongs to, or null when there is none.
         */
        String getTripId();

        /**
         * The lines of the stored log, or null when there is no trip instance.
         */
        List<String> getLogFile();

        /**
         * Marks are kept per trip instance, apart from the trip log, and clearUser leaves them in
         * place.
         */
        void markWithLocationIssue(String tripInstanceId);

        /**
         * False for an instance that was never marked.
         */
        boolean isMarkWithLocationIssue(String tripInstanceId);
    }
}
