package com.cyvolia.b12driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolia.b12driver.main.repository.local.LocalPreferences;
import com.cyvolia.b12driver.main.root.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Runs each test against the real App and a fresh replacement server, which the app reaches
 * through the b12driver.server setting the build gives the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seed's assistant who runs trips 101 (AM) and 102 (PM, GPS, bus code BUS-7). */
    protected static final String NUMBER = "00962791234567";
    protected static final String PASSWORD = "test-password";

    protected ReplacementServer server;
    protected App app;
    protected LocalPreferences preferences;

    @Before
    public void startServer() throws IOException {
        // A new server per test, so seed data and log start fresh for every test.
        server = ReplacementServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        preferences = new LocalPreferences(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds in all. fail() throws, so a timeout ends the loop there.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the callbacks the request threads posted to the main looper. The sleep
            // gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work queued alongside the change the condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent nextActivity(Activity from) {
        // The one-element array hands the intent out of the lambda. getNextStartedActivity()
        // removes the intent it returns, so it is read only once.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog other than the given one and returns it. */
    protected static Dialog nextDialog(Dialog previous) {
        // Comparing with previous skips a dialog that stays the latest after closing. isShowing()
        // skips one that was built but not yet shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        // AlertDialog puts its message in the platform message view; a dialog without one fails
        // here.
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** Stores the assistant as a finished login leaves it, with the server knowing the password. */
    protected void storeUser() {
        // server.data is shared with the server's threads, so every access holds its lock.
        synchronized (server.data) {
            assistant().addProperty("Password", PASSWORD);
        }
        preferences.saveUserNumber(NUMBER);
        preferences.savePassword(PASSWORD);
    }

    /** Stores a user with a token the server accepts, as the launcher leaves it. */
    protected void storeToken() {
        storeUser();
        synchronized (server.data) {
            // The tokens table maps a bearer token to the assistant number it authorizes.
            server.data.getAsJsonObject("tokens").addProperty("test-token", NUMBER);
        }
        preferences.saveAccessToken("test-token");
    }

    /** Sends a request to the server's REST API as storeToken()'s user; answers the JSON body. */
    protected static JsonElement post(String path, String type, String body) throws IOException {
        // The path is appended without a separator, so the property must end in a slash for paths
        // like api/BusTrips/....
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("b12driver.server") + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer test-token");
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    /** A fix at the given place from an enabled GPS provider, and the battery at 40 of 50. */
    protected void device(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Level 40 of scale 50 is 80 percent, the battery level the start tests expect on the
        // server.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    protected JsonObject assistant() {
        // Returns the seed's own object, through which callers change the server's data. Hold
        // server.data's lock around it.
        return server.data.getAsJsonObject("assistants").getAsJsonObject(NUMBER);
    }
}
