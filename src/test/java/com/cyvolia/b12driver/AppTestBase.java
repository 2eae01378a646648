package com.cyvolia.b12driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolia.b12driver.main.repository.local.LocalPreferences;
import com.cyvolia.b12driver.main.root.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent nextActivity(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog other than the given one and returns it. */
    protected static Dialog nextDialog(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** Stores the assistant as a finished login leaves it, with the server knowing the password. */
    protected void storeUser() {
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
            server.data.getAsJsonObject("tokens").addProperty("test-token", NUMBER);
        }
        preferences.saveAccessToken("test-token");
    }

    protected JsonObject assistant() {
        return server.data.getAsJsonObject("assistants").getAsJsonObject(NUMBER);
    }
}
