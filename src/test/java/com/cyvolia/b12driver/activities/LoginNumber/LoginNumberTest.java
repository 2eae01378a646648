/*
 * Tests set the number field, call loginNumber directly, and read the toasts, the server's log,
 * the next screen and the stored number. Numbers refused locally never reach the server. A
 * well-formed number the server does not accept gets the same wrong-number toast after its
 * request, and an unreachable server gives the network error. In each refusal no number is stored.
 */
package com.cyvolia.b12driver.activities.LoginNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The phone-number login: the number's form, the code request and the verify screen. */
public class LoginNumberTest extends AppTestBase {

    @Test
    public void knownNumberGetsCodeAndOpensVerify() {
        LoginNumberActivity login = launch(LoginNumberActivity.class, null);
        // The national form with spaces is sent in the international form.
        enter(login, "079 123 4567");
        // The spaced national number reaches the server as NUMBER, which the server's SMS log line
        // shows.
        assertEquals(VerifyNumberActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertTrue(server.log().stream().anyMatch(line -> line.startsWith("SMS to " + NUMBER + ": one-time code ")));
        assertEquals(NUMBER, preferences.getUserNumber());
    }

    @Test
    public void refusedNumbersGetTheAlert() {
        LoginNumberActivity login = launch(LoginNumberActivity.class, null);
        String alert = login.getString(R.string.wrong_phone_number);
        enter(login, "");
        assertEquals(alert, ShadowToast.getTextOfLatestToast());
        // Too short, and then a number of the right length with a prefix the app refuses.
        enter(login, "0791234");
        assertEquals(alert, ShadowToast.getTextOfLatestToast());
        enter(login, "0891234567");
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the three refusals produced a login request.
        assertTrue(server.log().stream().noneMatch(line -> line.contains("LoginAssistantUsingOTP")));

        // Well-formed but not the seed's assistant; the answer arrives on another thread, hence
        // the wait for a fourth toast.
        enter(login, "00962797777777");
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(alert, ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().contains("POST /api/Profiles/LoginAssistantUsingOTP 200"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(preferences.getUserNumber());
    }

    @Test
    public void unreachableServerGetsNetworkError() {
        // Stopped before launch, so the request cannot connect.
        server.stop();
        LoginNumberActivity login = launch(LoginNumberActivity.class, null);
        enter(login, NUMBER);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(preferences.getUserNumber());
    }

    private static void enter(LoginNumberActivity login, String number) {
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        login.loginNumber(null);
    }
}
