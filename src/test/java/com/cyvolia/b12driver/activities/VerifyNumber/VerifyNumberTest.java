/*
 * Tests the one-time code screen. openWithCode stores the test number and posts to the server's
 * LoginAssistantUsingOTP so that the server holds a code for the assistant, then opens
 * VerifyNumberActivity. enter types a code and calls the screen's verify handler directly. The
 * tests then check the server log, the toasts, the next started activity and what preferences
 * hold.
 */
package com.cyvolia.b12driver.activities.VerifyNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The one-time code screen: the code check, then the password, profile and token it stores. */
public class VerifyNumberTest extends AppTestBase {

    @Test
    public void rightCodeStoresUserAndReturnsToLauncher() throws IOException {
        VerifyNumberActivity verify = openWithCode();
        // The right code leads to WelcomeActivity. It also stores the assistant's server password,
        // an access token the server maps to the test number, and the profile.
        enter(verify, oneTimeCode());
        assertEquals(WelcomeActivity.class.getName(), nextActivity(verify).getComponent().getClassName());
        synchronized (server.data) {
            assertEquals(assistant().get("Password").getAsString(), preferences.getPassword());
            assertEquals(NUMBER, server.data.getAsJsonObject("tokens").get(preferences.getAccessToken()).getAsString());
        }
        assertEquals("Layla", preferences.getProfile().getFirstName());
    }

    @Test
    public void emptyAndWrongCodesGetTheAlert() throws IOException {
        VerifyNumberActivity verify = openWithCode();
        String alert = verify.getString(R.string.wrong_verification_code);
        // An empty code is refused on the device: the alert shows and no VerifyAssistantLoginOTP
        // request reaches the server.
        enter(verify, "");
        assertEquals(alert, ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().stream().noneMatch(line -> line.contains("VerifyAssistantLoginOTP")));

        // This code always differs from the real one: 1111 if the real code is 0000, otherwise
        // 0000. Its alert comes after the server answers, hence the wait for a second toast.
        enter(verify, "0000".equals(oneTimeCode()) ? "1111" : "0000");
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(alert, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertNull(preferences.getPassword());
        assertNull(preferences.getAccessToken());
    }

    /** Stores the number as the login screen does, has the server send a code, opens the screen. */
    private VerifyNumberActivity openWithCode() throws IOException {
        preferences.saveUserNumber(NUMBER);
        // The server address comes from the b12driver.server system property, and the API path is
        // appended to it directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("b12driver.server")
                + "api/Profiles/LoginAssistantUsingOTP").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("MSISDN=" + NUMBER + "&DeviceId=test").getBytes(StandardCharsets.UTF_8));
        }
        // The server must accept the request before the screen opens.
        assertEquals(200, connection.getResponseCode());
        return launch(VerifyNumberActivity.class, null);
    }

    private String oneTimeCode() {
        synchronized (server.data) {
            return assistant().get("OneTimeCode").getAsString();
        }
    }

    private static void enter(VerifyNumberActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        // Calls the screen's handler as a click would, but passes null for the view.
        verify.verifyNumber(null);
    }
}
