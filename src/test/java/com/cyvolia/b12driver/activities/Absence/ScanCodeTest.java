/*
 * Walks from the trips list to the bus-code screen and back. The first row of the list, built by
 * TripsListTest for the GPS trip, starts the scan screen, and the list is stopped as it would be
 * under another screen. The test checks that an empty code does nothing, and that a typed code
 * disables the field and finishes the screen one second later with the trip carrying the code.
 * That result is then handed to the restarted list, which must open the attendance screen with the
 * same code.
 */
package com.cyvolia.b12driver.activities.Absence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.Absence.view.ScanCodeActivity;
import com.cyvolia.b12driver.activities.TripsList.TripsListTest;
import com.cyvolia.b12driver.activities.TripsList.view.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The bus-code screen, opened from the trips list for the GPS trip, and its result back in the list. */
public class ScanCodeTest extends AppTestBase {

    @Test
    public void typedCodeComesBackOnTripAndListOpensAttendance() {
        storeToken();
        ActivityController<MainActivity> screen = TripsListTest.listScreen(server, preferences);
        MainActivity main = screen.get();
        TripsListTest.row(main, 0).performClick();
        Intent scanIntent = nextActivity(main);
        screen.pause().stop();
        // The camera permission is granted before launch, so the scan screen can start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = launch(ScanCodeActivity.class, scanIntent);
        ShadowActivity shadow = shadowOf(scan);

        // An empty field does nothing.
        scan.findViewById(R.id.continue_button).performClick();
        // Two seconds of looper time is more than the finish delay a typed code gets, so an empty
        // field truly started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(scan.isFinishing());
        assertNull(shadow.getResultIntent());

        EditText codeText = scan.findViewById(R.id.codeText);
        codeText.setText("BUS-7");
        scan.findViewById(R.id.continue_button).performClick();
        // The field locks at once while the finish is pending.
        assertFalse(codeText.isEnabled());
        // The finish comes exactly at 1000 ms: not after 999 ms, but after one more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(scan.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("BUS-7", TripsListTest.trip(result).getGpsId());
        // 102 is the seed's GPS trip, the one the first row opened.
        assertEquals(102, TripsListTest.trip(result).getTripId());

        // As on Android, the list starts again before it is handed the result.
        screen.restart();
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, result);
        screen.resume();
        assertFalse(main.isFinishing());
        Intent absence = shadowOf(main).getNextStartedActivity();
        assertEquals(AbsenceActivity.class.getName(), absence.getComponent().getClassName());
        assertEquals("BUS-7", TripsListTest.trip(absence).getGpsId());
    }
}
