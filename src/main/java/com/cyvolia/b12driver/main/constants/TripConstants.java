/*
 * String identifiers for the morning and evening trip kinds.
 */
package com.cyvolia.b12driver.main.constants;

public interface TripConstants {
    String MORNING_TRIP = "morning_trip";
    String EVENING_TRIP = "evening_trip";
}
