/*
 * Names for two broadcasts and their extra keys; each action has the same string value as its key.
 */
package com.cyvolia.b12driver.main.constants;

public interface BroadcastConstants {
    String DRIVER_TRIP_BROADCAST = "driver_trip";
    String DRIVER_TRIP_KEY = "driver_trip";

    String NEW_LOCATION_BROADCAST = "new_location";
    String NEW_LOCATION_KEY = "new_location";
}
