/*
 * Drives the trip screen from start to end against the replacement server. runningTrip starts a
 * trip instance there and backdates it, then takes the intent the launcher sends to TripActivity,
 * and each test opens that intent. Taps on the student list, dialog buttons and permission results
 * stand in for the driver. Assertions then read back the server's trip instance, the uploaded trip
 * record and log file, the request log, started services and the local log file. The server thread
 * shares server.data, so every read of it here either holds its lock or goes through instance(),
 * which copies under the lock.
 */
package com.cyvolia.b12driver.activities.Trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Trip.view.AbsenceAdapter;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.DriverTrip;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.services.DriverLocationService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Job 7: the running trip's students, onboarding with the trip location first, calling a parent,
 * ending the trip with the log upload, a trip left running too long, and the location service.
 */
public class TripTest extends AppTestBase {

    private static final double LAT = 31.9701, LNG = 35.8612;
    private static final String STOP = "com.cyvolia.b12driver.foregroundservice.action.stopforeground";

    @Test
    public void runningTripOnboardsCallsAParentAndEnds() throws IOException {
        device(LAT, LNG);
        TripActivity trip = launch(TripActivity.class, morningTrip(0));
        RecyclerView list = trip.findViewById(R.id.recyclerView);
        // Students not yet on board come first and onboarded ones come last. runningTrip put only
        // ST-1001 on board, so it ends the list behind ST-1002 and ST-1003.
        assertEquals(Arrays.asList("ST-1002", "ST-1003", "ST-1001"), ids(list));

        // the service starts once the location permission is granted
        assertEquals(TripActivity.permissionFlag, shadowOf(trip).getLastRequestedPermission().requestCode);
        // Nothing is started while the permission request is still unanswered.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is handed to the activity directly, as the system would do after the
        // permission dialog.
        trip.onRequestPermissionsResult(TripActivity.permissionFlag,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DriverLocationService.class.getName(), start.getComponent().getClassName());
        // The trip given to the service carries instance id 1, the one this test's trip got, and
        // the server's DETripInstanceId as its tracking id.
        DriverTrip driverTrip = start.getParcelableExtra("driver_trip");
        assertEquals("1", driverTrip.getTripInstanceId());
        assertEquals(instance().get("DETripInstanceId").getAsString(), driverTrip.getTrackingId());

        // Tapping row 0 (ST-1002) onboards it. Events then hold two entries: the ST-1001
        // onboarding posted by runningTrip, then this tap. So index 1 is the tap, with operation 1
        // and value true.
        row(list, 0).performClick();
        waitUntil(() -> instance().getAsJsonArray("Events").size() == 2);
        JsonObject event = instance().getAsJsonArray("Events").get(1).getAsJsonObject();
        assertEquals("ST-1002", event.get("StudentTrackingId").getAsString());
        assertTrue(event.get("UpdateValue").getAsBoolean());
        assertEquals(1, event.get("UpdateOperationId").getAsInt());
        assertEquals(LAT, event.get("Latitude").getAsDouble(), 1e-9);
        // The trip location must be saved before the status update is sent. The first
        // saveTripLocation call in the server log has to come before the last
        // UpdateStudentTripInstanceStatus call.
        List<String> calls = server.log();
        int located = calls.indexOf("POST /parse/functions/saveTripLocation 200");
        assertTrue(located >= 0
                && located < calls.lastIndexOf("POST /api/BusTrips/UpdateStudentTripInstanceStatus 200"));
        // ST-1002 is now on board, so it moves behind ST-1001.
        assertEquals(Arrays.asList("ST-1003", "ST-1001", "ST-1002"), ids(list));
        // a student without a home location can't be onboarded
        row(list, 0).performClick();
        // ST-1003 was tapped, yet the order is unchanged, so no status update moved it.
        assertEquals(Arrays.asList("ST-1003", "ST-1001", "ST-1002"), ids(list));

        // Row 0 is still ST-1003, and its parent is called. The confirmed call must become the
        // last line of the local log.
        row(list, 0).findViewById(R.id.callParentLayout).performClick();
        AlertDialog call = (AlertDialog) nextDialog(null);
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> preferences.getLogFile().get(preferences.getLogFile().size() - 1)
                .endsWith("call number: 00962795550103"));

        // DriverLocationService is registered in the ActivityManager shadow as a running
        // foreground service. After the end is confirmed, the next started service must carry the
        // STOP action rather than a new start.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DriverLocationService.class);
        running.foreground = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Ending the trip asks for confirmation in a second dialog, shown after the call dialog.
        trip.findViewById(R.id.endTripButton).performClick();
        ((AlertDialog) nextDialog(call)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the trip ends the screen moves to WelcomeActivity; opens passes over any other
        // screens started before it.
        opens(trip, WelcomeActivity.class);
        assertEquals(STOP, shadowOf(app).getNextStartedService().getAction());
        assertEnded();
        // The upload has two locations and, unlike the test that marks the instance, no location
        // issue. The log file is found by the name in the trip record's log field. It must contain
        // the onboarding, the call, the end location, the battery level and the end line.
        synchronized (server.data) {
            JsonObject parseTrip = parseTrip();
            assertEquals(2, parseTrip.getAsJsonArray("locations").size());
            assertFalse(parseTrip.get("update_location_issue").getAsBoolean());
            String name = parseTrip.getAsJsonObject("log").get("name").getAsString();
            String log = server.data.getAsJsonObject("parseFiles").get(name).getAsString();
            for (String line : new String[]{"student status change to: true for student: ST-1002",
                    "call number: 00962795550103", "current location: " + LAT + "," + LNG,
                    "battery percent: 80", "trip ended"}) {
                assertTrue(log, log.contains(line));
            }
        }
    }

    @Test
    public void tripOlderThanTwelveHoursEndsItself() throws IOException {
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Marks instance 1, the one runningTrip will create, with a location issue. The upload
        // must then carry update_location_issue as true.
        preferences.markWithLocationIssue("1");
        // The trip was created 13 hours back, so it ends as soon as it opens. The screen moves to
        // WelcomeActivity with the trip_already_ended toast, and the server gets the same end
        // record as for a trip the driver ended.
        TripActivity trip = launch(TripActivity.class, morningTrip(13));
        opens(trip, WelcomeActivity.class);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.trip_already_ended)));
        assertEnded();
        synchronized (server.data) {
            assertTrue(parseTrip().get("update_location_issue").getAsBoolean());
        }
    }

    @Test
    public void afternoonGpsTripRunsWithoutTheServiceAndSendsDropOffs() throws IOException {
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Trip 102 has bus code BUS-7 and students ST-1001 and ST-1003. No service is started even
        // though the permission is already granted.
        TripActivity trip = launch(TripActivity.class, runningTrip(102, "BUS-7", 0, "ST-1001", "ST-1003"));
        RecyclerView list = trip.findViewById(R.id.recyclerView);
        assertNull(shadowOf(app).getNextStartedService());
        // Row 1 is ST-1001, which is on board and sits behind ST-1003. Tapping it drops the
        // student off, sent as operation 2 with value false. ST-1001 then moves to the front
        // because it is no longer on board.
        row(list, 1).performClick();
        waitUntil(() -> instance().getAsJsonArray("Events").size() == 2);
        JsonObject event = instance().getAsJsonArray("Events").get(1).getAsJsonObject();
        assertEquals("ST-1001", event.get("StudentTrackingId").getAsString());
        assertEquals(2, event.get("UpdateOperationId").getAsInt());
        assertFalse(event.get("UpdateValue").getAsBoolean());
        assertEquals(Arrays.asList("ST-1001", "ST-1003"), ids(list));
    }

    @Test
    public void refusedEndKeepsTheTripRunning() throws IOException {
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TripActivity trip = launch(TripActivity.class, morningTrip(0));
        // Clearing every token makes the server refuse the end request as an expired session.
        synchronized (server.data) {
            server.data.getAsJsonObject("tokens").entrySet().clear();
        }
        trip.findViewById(R.id.endTripButton).performClick();
        AlertDialog confirm = (AlertDialog) nextDialog(null);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows the session_expired_message dialog. The instance stays Running, and
        // the local log records the failed request.
        assertEquals(app.getString(R.string.session_expired_message), message(nextDialog(confirm)));
        assertTrue(instance().get("Running").getAsBoolean());
        List<String> log = preferences.getLogFile();
        assertTrue(log.get(log.size() - 1).contains("trip end request failed"));
    }

    /**
     * Starts the trip on the server with the students attended and ST-1001 on board, created the
     * given hours ago, and returns the trip screen's intent as the launcher opens it.
     */
    private Intent runningTrip(int tripId, String busCode, int hoursAgo, String... students)
            throws IOException {
        storeToken();
        // Every listed student is sent as attended in the StartTripInstance body.
        JsonObject start = new JsonObject();
        start.addProperty("TripId", tripId);
        start.addProperty("GPSID", busCode);
        start.add("Students", new JsonArray());
        for (String student : students) {
            JsonObject sent = new JsonObject();
            sent.addProperty("StudentTrackingId", student);
            sent.addProperty("IsAttended", true);
            start.getAsJsonArray("Students").add(sent);
        }
        post("api/BusTrips/StartTripInstance", "application/json", start.toString());
        // Puts ST-1001 on board of instance 1 with a zero location. This post is also the first of
        // the instance's Events that the tests count.
        post("api/BusTrips/UpdateStudentTripInstanceStatus", "application/x-www-form-urlencoded",
                "UpdateOperationId=1&UpdateValue=true&TripInstanceId=1&StudentTrackingId=ST-1001&Latitude=0&Longitude=0");
        // Created is stamped hoursAgo before now, in the default time zone and with no zone
        // suffix. For example, hoursAgo 13 gives a time thirteen hours before the test runs.
        String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hoursAgo)));
        // Written under the lock, because the server thread reads and writes the same data.
        synchronized (server.data) {
            server.data.getAsJsonObject("instances").getAsJsonObject("1").addProperty("Created", created);
        }
        // The launcher is expected to find the running trip and start TripActivity. The test
        // launches that same intent, so the trip screen gets the extras the app would give it.
        Intent next = nextActivity(launch(WelcomeActivity.class, null));
        assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Trip 101 with no bus code and all three students.
     */
    private Intent morningTrip(int hoursAgo) throws IOException {
        return runningTrip(101, null, hoursAgo, "ST-1001", "ST-1002", "ST-1003");
    }

    /**
     * Checks the end record the server got: battery 80 and the device location. It also checks
     * that the instance is no longer running and that the trip record has an uploaded log.
     */
    private void assertEnded() {
        synchronized (server.data) {
            JsonObject end = instance().getAsJsonObject("End");
            assertEquals(80, end.get("BatteryLevel").getAsInt());
            assertEquals(LAT, end.get("Latitude").getAsDouble(), 1e-9);
            assertEquals(LNG, end.get("Longitude").getAsDouble(), 1e-9);
            assertFalse(instance().get("Running").getAsBoolean());
            assertTrue(parseTrip().has("log"));
        }
    }

    /** A copy of trip instance 1 as the server holds it. */
    private JsonObject instance() {
        // The copy lets callers, such as waitUntil conditions, read fields after the lock is
        // released while the server keeps changing the original.
        synchronized (server.data) {
            return server.data.getAsJsonObject("instances").getAsJsonObject("1").deepCopy();
        }
    }

    /**
     * Takes the first trip record stored, since each test runs a single trip. It takes no lock
     * itself, so every caller wraps it in server.data's lock.
     */
    private JsonObject parseTrip() {
        return server.data.getAsJsonObject("parseObjects").getAsJsonObject("Trips")
                .entrySet().iterator().next().getValue().getAsJsonObject();
    }

    /** Waits until the activity starts one of the given type, passing over others it started. */
    private static void opens(Activity from, Class<?> type) {
        // Each poll takes one started intent off the queue. Screens started before the wanted one
        // are dropped, and the wait ends at the first match.
        waitUntil(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && type.getName().equals(next.getComponent().getClassName());
        });
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The order comes from the adapter's own student list, which is the order the rows show.
        for (StudentObject student : ((AbsenceAdapter) list.getAdapter()).getStudents()) {
            ids.add(student.getStudentId());
        }
        return ids;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows. A position
        // outside the laid-out rows has no view holder, so the position must be one that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
