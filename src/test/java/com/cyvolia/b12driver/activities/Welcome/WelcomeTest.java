/*
 * Drives the launcher activity against a replacement server and checks where its start-up chain
 * ends: the login screen when no complete user is stored, the trips list or the trip screen after
 * a token and a device record, or a dialog for an update, an expired session or a lost connection.
 * Each test seeds the preferences or the server's shared JSON data, launches the activity, and
 * then reads the next started activity, the shown dialog, the preferences and the server data.
 * Every read or write of server.data here holds that object's monitor.
 */
package com.cyvolia.b12driver.activities.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.TripsList.view.MainActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import stubserver.ReplacementServer;

/** The launcher's start-up chain: token, configuration, version check, device log, current trip. */
public class WelcomeTest extends AppTestBase {

    @Test
    public void withoutCompleteUserOpensLogin() {
        // With nothing stored at all, the launch goes straight to the login screen.
        assertEquals(LoginNumberActivity.class.getName(), nextScreen(launch()));
        // A number without a password (a login left at the code screen) is no user either.
        preferences.saveUserNumber(NUMBER);
        assertEquals(LoginNumberActivity.class.getName(), nextScreen(launch()));
        // Neither launch asked the server for a token, so the chain stopped before any request.
        assertTrue(server.log().stream().noneMatch(line -> line.contains("/Token")));
    }

    @Test
    public void storedUserGetsTokenLogsDeviceAndOpensTripsList() {
        storeUser();
        // Versions equal to the app's versionCode (40) need no update.
        setVersions("40", "40");
        assertEquals(MainActivity.class.getName(), nextScreen(launch()));
        synchronized (server.data) {
            // The server's token map ties the access token the app stored to the user's number,
            // which shows the token came from this user's login.
            assertEquals(NUMBER, server.data.getAsJsonObject("tokens").get(preferences.getAccessToken()).getAsString());
            JsonArray devices = server.data.getAsJsonArray("devices");
            // Exactly one device record is logged, and it carries the user's number and the app's
            // version name.
            assertEquals(1, devices.size());
            assertEquals(NUMBER, devices.get(0).getAsJsonObject().get("MSISDN").getAsString());
            assertEquals("1.0", devices.get(0).getAsJsonObject().get("AppVersion").getAsString());
        }
        // The configuration fetched during the chain is saved in the preferences.
        assertEquals("Hillside School", preferences.getUserConfigurations().getOrgName());
    }

    @Test
    public void runningTripOpensTripScreenAndIsLoggedWithoutNames() throws IOException {
        storeToken();
        // A running instance exists on the server before launch, so the current-trip request finds
        // it.
        post("api/BusTrips/StartTripInstance", "application/json", "{\"TripId\":101,\"BatteryLevel\":80,\"Latitude\":31.95,"
                + "\"Longitude\":35.91,\"Students\":[{\"StudentTrackingId\":\"ST-1001\",\"IsAttended\":true}]}");
        Intent next = nextActivity(launch());
        assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());
        // The trip extra is JSON, and its instance ids must match the server's record of that
        // instance.
        JsonObject trip = new JsonParser().parse(next.getStringExtra("trip")).getAsJsonObject();
        String instanceId = trip.get("TripInstanceId").getAsString();
        synchronized (server.data) {
            JsonObject instance = server.data.getAsJsonObject("instances").getAsJsonObject(instanceId);
            assertEquals(instance.get("DETripInstanceId"), trip.get("DETripInstanceId"));
        }
        assertEquals(1, trip.getAsJsonArray("ActiveStudents").size());
        // The trip id in preferences is set to the instance, and its log holds exactly one line:
        // the current-trip answer with the student's tracking id.
        assertEquals(instanceId, preferences.getTripId());
        List<String> log = preferences.getLogFile();
        assertEquals(1, log.size());
        assertTrue(log.get(0).contains("GetAssistantCurrentTrip : ") && log.get(0).contains("ST-1001"));
        // None of the seed data's personal fields may appear in that log line.
        for (String personal : new String[]{"Sami", "Haddad", "00962795550101", "Al-Rabiah"}) {
            assertFalse(personal, log.get(0).contains(personal));
        }
    }

    @Test
    public void mandatoryUpdateStopsTheChain() {
        storeUser();
        // The mandatory version of 41 is above the app's version, so the chain stops at a dialog;
        // the configuration is already saved when it shows.
        setVersions("41", "41");
        WelcomeActivity welcome = launch();
        Dialog dialog = nextDialog(null);
        assertEquals(welcome.getString(R.string.mandatory_update_message), message(dialog));
        assertEquals("Hillside School", preferences.getUserConfigurations().getOrgName());
        // The negative button finishes the activity with no next screen, and no device record is
        // logged.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(welcome::isFinishing);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        synchronized (server.data) {
            assertEquals(0, server.data.getAsJsonArray("devices").size());
        }
    }

    @Test
    public void skippedOptionalUpdateGoesOn() {
        storeUser();
        // Only the optional version is above the app's, so the dialog can be skipped; skipping
        // goes on to the trips list and logs the device.
        setVersions("40", "41");
        WelcomeActivity welcome = launch();
        Dialog dialog = nextDialog(null);
        assertEquals(welcome.getString(R.string.optional_update_message), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
        synchronized (server.data) {
            assertEquals(1, server.data.getAsJsonArray("devices").size());
        }
    }

    @Test
    public void refusedTokenExpiresSessionAndClearsUser() {
        storeUser();
        synchronized (server.data) {
            // A changed password in the server's record makes it refuse the stored credentials.
            assistant().addProperty("Password", "changed");
        }
        WelcomeActivity welcome = launch();
        Dialog dialog = nextDialog(null);
        assertEquals(welcome.getString(R.string.session_expired_message), message(dialog));
        // The positive button restarts this activity with the stored number and password cleared.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(welcome));
        assertNull(preferences.getUserNumber());
        assertNull(preferences.getPassword());
    }

    @Test
    public void noConnectionShowsDialogAndRestartRetries() throws IOException {
        storeUser();
        // With the server stopped, the first request fails and the no-connection dialog shows.
        server.stop();
        WelcomeActivity welcome = launch();
        Dialog dialog = nextDialog(null);
        assertEquals(welcome.getString(R.string.no_internet_connection), message(dialog));
        // A new server replaces the stopped one in the shared field, and the positive button
        // retries the whole chain against it.
        server = ReplacementServer.start();
        storeUser();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
    }

    private static WelcomeActivity launch() {
        // Launched with no extras.
        return launch(WelcomeActivity.class, null);
    }

    private static String nextScreen(WelcomeActivity welcome) {
        return nextActivity(welcome).getComponent().getClassName();
    }

    /**
     * The dialogs shown here are support AlertDialogs; the button constants come from
     * DialogInterface.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    /**
     * Both version thresholds go into the server's AppVersionConfiguration as strings, and the app
     * compares them with its own version.
     */
    private void setVersions(String mandatory, String optional) {
        synchronized (server.data) {
            JsonObject versions = server.data.getAsJsonObject("AppVersionConfiguration");
            versions.addProperty("AndroidMandatoryVersion", mandatory);
            versions.addProperty("AndroidOptionalVersion", optional);
        }
    }

}
