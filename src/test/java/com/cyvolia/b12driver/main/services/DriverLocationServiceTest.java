/*
 * Runs the location service under Robolectric with the fine-location permission granted and GPS
 * enabled, and feeds it simulated fixes through the LocationManager shadow. The tests check what
 * the service posts on LocationEventBus, what the replacement server saves under each trip's Parse
 * record, and what lines reach the trip log. Trip instances are started through the server's
 * endpoint, and the service is started with a DriverTrip extra. Fixes advance a shared counter, so
 * each one is a minute later and further north than the last.
 */
package com.cyvolia.b12driver.main.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.main.events.DriverTripEventBus;
import com.cyvolia.b12driver.main.events.LocationEventBus;
import com.cyvolia.b12driver.main.objects.DriverTrip;
import com.cyvolia.b12driver.main.objects.TripConfigurationsObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

/** The background location service: filtering, posting and saving fixes, and its failure alerts. */
public class DriverLocationServiceTest extends AppTestBase {

    /**
     * Collects every fix the bus posts, through a subscription made before each test.
     */
    private final List<Location> posted = new ArrayList<>();
    private Disposable subscription;
    private ServiceController<DriverLocationService> service;
    /**
     * Counts the fixes made so far, and sets each fix's time and latitude.
     */
    private int fixes;

    @Before
    public void enableLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The subscription is made before any service starts, so no post is missed.
        subscription = LocationEventBus.getInstance().getEvent().subscribe(posted::add);
    }

    @After
    public void destroyService() {
        subscription.dispose();
        // Null when a test has already destroyed the service.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void fixesBetterThanTheAccuracyArePostedAndSavedUntilStopped() throws IOException {
        String trackingId = startInstance(101, null);
        start(trip(trackingId));

        // An accuracy of 10 is within the configured 50 m, so the fix is posted and saved.
        fix(10);
        waitUntil(() -> saved(trackingId) == 1);
        assertEquals(1, posted.size());

        // An accuracy of 50 is not better than the limit and is dropped, while 49 is kept. That
        // leaves two saves, and the last one holds the 49 fix's latitude.
        fix(50);
        Location good = fix(49);
        waitUntil(() -> saved(trackingId) == 2);
        assertEquals(2, posted.size());
        assertEquals(good.getLatitude(), lastSaved(trackingId).get("latitude").getAsDouble(), 1e-9);

        // The stop action arrives as start id 2, and later fixes are not posted.
        service.withIntent(new Intent(DriverLocationService.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        fix(10);
        assertEquals(2, posted.size());

        // A service the system destroys takes no more fixes either.
        start(trip(trackingId));
        service.destroy();
        // Cleared so the After method does not destroy the service a second time.
        service = null;
        fix(10);
        assertEquals(2, posted.size());
    }

    @Test
    public void failedUploadsCountUpAndMarkTheInstanceAndLostConnectionIsLogged() {
        // No trip on the server has this tracking id, so every upload fails; the instance id is
        // "42".
        start(new DriverTrip(true, "no-such-trip", configuration(), "42"));
        // The counter logged after each of the five failed uploads reads 0, 1, 2, 3 and then 0
        // again. The instance is marked from the fourth fix on, after three failures.
        int[] expected = {0, 1, 2, 3, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i >= 3, preferences.isMarkWithLocationIssue("42"));
            fix(10);
            int failures = i + 1;
            // The copy lets the lambda use the count, and the wait lasts until this fix's line is
            // logged.
            waitUntil(() -> log("internet type 2 counter is: ").size() == failures);
            String line = log("internet type 2 counter is: ").get(i);
            // The counter is the text after the line's last ": ".
            assertEquals(": " + expected[i], line.substring(line.lastIndexOf(": ")));
        }

        // Dropping the active network and broadcasting the change logs one not-connected line and
        // a type 1 counter of 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> log("not connected to internet").size() == 1);
        assertEquals(1, log("internet type 1 counter is: 0").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDriverTripPostMovesTheUpdatesToTheNewTrip() throws IOException {
        String first = startInstance(101, null);
        String second = startInstance(102, "BUS-7");
        start(trip(first));
        // Waits until the service has subscribed to the trip bus, so the post below is not lost.
        waitUntil(() -> ((Subject<DriverTrip>) DriverTripEventBus.getInstance().getEvent()).hasObservers());

        DriverTripEventBus.getInstance().postEvent(trip(second));
        // An always-true wait lets the posted trip be handled before the next fix.
        waitUntil(() -> true);
        fix(10);
        waitUntil(() -> saved(second) == 1);
        // The fix is saved only under the second trip.
        assertEquals(0, saved(first));
    }

    private void start(DriverTrip trip) {
        Intent intent = new Intent(app, DriverLocationService.class)
                .setAction(DriverLocationService.ACTION.STARTFOREGROUND_ACTION)
                .putExtra("driver_trip", trip);
        // Start id 1; the stop command in the first test uses 2.
        service = Robolectric.buildService(DriverLocationService.class, intent).create().startCommand(0, 1);
    }

    private DriverTrip trip(String trackingId) {
        return new DriverTrip(true, trackingId, configuration(), "1");
    }

    /** The seed trip's configuration: accuracy 50 m, every 10 s, at least 10 m apart. */
    private TripConfigurationsObject configuration() {
        synchronized (server.data) {
            // Every test uses the configuration of seed trip 101.
            JsonElement json = server.data.getAsJsonObject("trips").getAsJsonObject("101").get("Configuration");
            return new Gson().fromJson(json, TripConfigurationsObject.class);
        }
    }

    /** A GPS fix a minute and about 110 m after the previous one. */
    private Location fix(float accuracy) {
        fixes++;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Each step adds 0.001° of latitude and one minute, which is well past the 10 m and 10 s
        // minimums.
        location.setLatitude(31.9 + fixes * 0.001);
        location.setLongitude(35.9);
        location.setAccuracy(accuracy);
        location.setTime(1_000_000_000L + fixes * 60_000L);
        location.setElapsedRealtimeNanos(fixes * 60_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitUntil(() -> true);
        return location;
    }

    /** Starts an instance of a seed trip through the server's endpoint; answers its tracking id. */
    private String startInstance(int tripId, String busCode) throws IOException {
        storeToken();
        // A null bus code becomes the JSON literal null.
        String body = "{\"TripId\":" + tripId + ",\"GPSID\":" + new Gson().toJson(busCode) + "}";
        // The answer's DETripInstanceId is the tracking id that the Parse trips are keyed by.
        return post("api/BusTrips/StartTripInstance", "application/json", body)
                .getAsJsonObject().get("DETripInstanceId").getAsString();
    }

    private JsonObject parseTrip(String trackingId) {
        // Scans the Parse trips for the matching tracking_id; callers hold the lock on
        // server.data.
        for (Map.Entry<String, JsonElement> trip
                : server.data.getAsJsonObject("parseObjects").getAsJsonObject("Trips").entrySet()) {
            if (trackingId.equals(trip.getValue().getAsJsonObject().get("tracking_id").getAsString())) {
                return trip.getValue().getAsJsonObject();
            }
        }
        // Fails the test when no Parse trip has that id.
        throw new AssertionError("no Parse trip " + trackingId);
    }

    private int saved(String trackingId) {
        synchronized (server.data) {
            return parseTrip(trackingId).getAsJsonArray("locations").size();
        }
    }

    private JsonObject lastSaved(String trackingId) {
        synchronized (server.data) {
            // The nested call to saved takes the same monitor again, which Java allows.
            return parseTrip(trackingId).getAsJsonArray("locations").get(saved(trackingId) - 1).getAsJsonObject();
        }
    }

    private List<String> log(String text) {
        List<String> lines = preferences.getLogFile();
        // A log that was never written reads as null, and is treated as empty.
        return lines == null ? new ArrayList<>()
                : lines.stream().filter(line -> line.contains(text)).collect(Collectors.toList());
    }
}
