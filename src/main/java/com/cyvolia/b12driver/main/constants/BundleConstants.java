/*
 * Keys for Intent extras; DRIVER_TRIP repeats the broadcast string, and TRIP matches the welcome
 * screen's trip extra.
 */
package com.cyvolia.b12driver.main.constants;

public interface BundleConstants {
    String STUDENT = "student";
    String MODE = "mode";
    String DRIVER_TRIP = "driver_trip";
    String LOCATION = "location";
    String TRIP_TRACKING_ID = "trip_tracking_id";
    String USER_CONFIGURATION = "user_configuration";
    String TRIP = "trip";
}
