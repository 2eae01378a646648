/*
 * Drives AbsenceActivity against the replacement server through AppTestBase. Each test stores a
 * token, usually sets a GPS fix, battery and location permission, and launches the screen with a
 * trip built from the server seed. It waits for the student list to fill, then checks what the
 * server recorded, what the preferences hold, which toast or dialog appeared and which screen
 * opened next. Server data is read and changed only inside synchronized(server.data), since
 * requests are answered on other threads.
 */
package com.cyvolia.b12driver.activities.Absence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/**
 * Job 6: the attendance screen loads the trip's students, starts the trip with battery and
 * location, logs it and opens the running trip; refusals, a running trip and an unknown token.
 */
public class AbsenceTest extends AppTestBase {

    /**
     * The fix device() reports, which the started instance, the trip's first stored point and the
     * last log line must echo back.
     */
    private static final double LAT = 31.9622, LNG = 35.8876;
    /** The server's MessageAr for a wrong bus code and for a trip already running. */
    private static final String WRONG_CODE =
            "\u0631\u0645\u0632 \u0627\u0644\u062d\u0627\u0641\u0644\u0629 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d.";
    /**
     * Compared exactly with the latest toast when the server refuses to start an already running
     * trip.
     */
    private static final String ALREADY_STARTED =
            "\u0647\u0630\u0647 \u0627\u0644\u0631\u062d\u0644\u0629 \u0628\u062f\u0623\u062a \u0628\u0627\u0644\u0641\u0639\u0644.";

    /**
     * Walks the whole start: marking students, the confirmation counts, a declined and then an
     * accepted confirmation, and everything the start leaves behind.
     */
    @Test
    public void attendanceStartsTheTripWithBatteryAndLocation() {
        storeToken();
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AbsenceActivity absence = launch(AbsenceActivity.class, trip("102", "BUS-7"));
        RecyclerView list = absence.findViewById(R.id.recyclerView);
        View start = absence.findViewById(R.id.startTripButton);
        // The trip extra has no Students, so both rows of trip 102 come from the server and arrive
        // asynchronously.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The start button follows the marks: clicking row 0 enables it, a second click disables
        // it again, and the bulk button enables it once more.
        assertFalse(start.isEnabled());
        row(list, 0).performClick();
        assertTrue(start.isEnabled());
        row(list, 0).performClick();
        assertFalse(start.isEnabled());
        absence.findViewById(R.id.everyoneOnboardButton).performClick();
        assertTrue(start.isEnabled());

        start.performClick();
        AlertDialog dialog = (AlertDialog) nextDialog(null);
        // After the bulk button both students are on board, so the title reads two on board and
        // none absent.
        assertEquals(counts(2, 0), title(dialog));
        // Declining keeps the screen, so the marks can still be changed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Clicking row 1 takes the second student off board, so the next title reads one on board
        // and one absent.
        row(list, 1).performClick();
        start.performClick();
        dialog = (AlertDialog) nextDialog(dialog);
        assertEquals(counts(1, 1), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextActivity(absence);
        assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());
        // The running trip is handed on as JSON and carries only the on-board student.
        TripObject started = new Gson().fromJson(next.getStringExtra("trip"), TripObject.class);
        assertEquals(1, started.getStudents().size());
        assertEquals("ST-1001", started.getStudents().get(0).getStudentId());
        // The first instance the server creates has id "1".
        synchronized (server.data) {
            JsonObject instance = server.data.getAsJsonObject("instances").getAsJsonObject("1");
            // device() sent level 40 of scale 50, so the app reports 40 * 100 / 50 = 80 percent.
            assertEquals(80, instance.get("BatteryLevel").getAsInt());
            assertEquals(LAT, instance.get("Latitude").getAsDouble(), 1e-9);
            assertEquals(LNG, instance.get("Longitude").getAsDouble(), 1e-9);
            assertEquals("[\"ST-1001\"]", instance.get("ActiveStudents").toString());
            assertEquals("[\"ST-1003\"]", instance.get("AbsentStudents").toString());
            JsonObject trips = server.data.getAsJsonObject("parseObjects").getAsJsonObject("Trips");
            // Takes the first stored trip object and the first point of its locations array.
            JsonObject point = trips.entrySet().iterator().next().getValue().getAsJsonObject()
                    .getAsJsonArray("locations").get(0).getAsJsonObject();
            assertEquals(LAT, point.get("latitude").getAsDouble(), 1e-9);
        }
        assertEquals("1", preferences.getTripId());
        List<String> log = preferences.getLogFile();
        // Exactly three log lines, in order: the start data, the battery and the location.
        assertEquals(3, log.size());
        assertTrue(log.get(0), log.get(0).contains("trip started with data: ") && log.get(0).contains("ST-1003"));
        // The log may name the absent student's id but not any student's names.
        assertFalse(log.get(0), log.get(0).contains("Sami") || log.get(0).contains("Haddad"));
        assertTrue(log.get(1), log.get(1).endsWith("battery percent: 80"));
        // The app's line must use Java's double text form, here "31.9622,35.8876".
        assertTrue(log.get(2), log.get(2).endsWith("current location: " + LAT + "," + LNG));
    }

    /**
     * A row bound to a student without an address must clear the address text a previous student
     * left in it.
     */
    @Test
    public void aRowReusedForAStudentWithoutAddressShowsNoAddress() {
        storeToken();
        synchronized (server.data) {
            // Only ST-1003 loses its address; the other student keeps "Home".
            server.data.getAsJsonObject("students").getAsJsonObject("ST-1003").remove("StudentTripAdress");
        }
        AbsenceActivity absence = launch(AbsenceActivity.class, trip("102", "BUS-7"));
        RecyclerView list = absence.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        TextView address = row(list, 0).findViewById(R.id.studentAddressText);
        assertEquals("Home", address.getText().toString());
        // The list recycles the first row, Sami's, for Adam.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        // The same TextView is read again, so this checks that binding blanked it rather than
        // leaving "Home".
        assertEquals("", address.getText().toString());
    }

    /**
     * BUS-9 is not the seed's bus code for trip 102, so the start is refused.
     */
    @Test
    public void wrongBusCodeShowsTheServersMessage() {
        storeToken();
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AbsenceActivity absence = launch(AbsenceActivity.class, trip("102", "BUS-9"));
        startAll(absence);
        waitUntil(() -> WRONG_CODE.equals(ShadowToast.getTextOfLatestToast()));
        // No screen opens and the server creates no instance.
        assertNull(shadowOf(absence).getNextStartedActivity());
        synchronized (server.data) {
            assertEquals(0, server.data.getAsJsonObject("instances").size());
        }
    }

    /**
     * A start refused because the trip is already running sends the assistant back to
     * WelcomeActivity with the server's message.
     */
    @Test
    public void morningTripAlreadyRunningReturnsToTheLauncher() {
        storeToken();
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        synchronized (server.data) {
            // Marks the morning trip as running on the server before the screen loads it.
            server.data.getAsJsonObject("trips").getAsJsonObject("101").addProperty("started", true);
        }
        // The morning trip has no bus code, so GPSID is sent as JSON null.
        AbsenceActivity absence = launch(AbsenceActivity.class, trip("101", null));
        RecyclerView list = absence.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // a morning trip loads everyone on board, without the bulk button
        assertTrue(absence.findViewById(R.id.startTripButton).isEnabled());
        assertEquals(View.GONE, absence.findViewById(R.id.everyoneOnboardButton).getVisibility());
        startAll(absence);
        assertEquals(WelcomeActivity.class.getName(), nextActivity(absence).getComponent().getClassName());
        assertEquals(ALREADY_STARTED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list loads with a valid token, which is removed only before the start, so only the start
     * request is refused.
     */
    @Test
    public void unknownTokenAtStartGivesTheSessionExpiredAlert() {
        storeToken();
        device(LAT, LNG);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AbsenceActivity absence = launch(AbsenceActivity.class, trip("101", null));
        waitUntil(() -> ((RecyclerView) absence.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        synchronized (server.data) {
            server.data.getAsJsonObject("tokens").remove("test-token");
        }
        // The confirmation dialog is returned so nextDialog waits for a different one, the alert.
        Dialog start = startAll(absence);
        AlertDialog alert = (AlertDialog) nextDialog(start);
        assertEquals(app.getString(R.string.session_expired_message), message(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextActivity(absence).getComponent().getClassName());
        // Confirming the alert leaves WelcomeActivity opened and no access token stored.
        assertNull(preferences.getAccessToken());
    }

    /** The seed's trip as the trips list passes it, with the bus code the driver gave. */
    private Intent trip(String id, String busCode) {
        JsonObject trip;
        synchronized (server.data) {
            // deepCopy keeps later edits to the intent's JSON out of the server's seed.
            trip = server.data.getAsJsonObject("trips").getAsJsonObject(id).deepCopy();
        }
        // Without Students the screen must load the list from the server.
        trip.remove("Students");
        trip.addProperty("GPSID", busCode);
        return new Intent(app, AbsenceActivity.class).putExtra("trip", trip.toString());
    }

    /** Marks everyone on board and confirms the start; returns the confirmation dialog. */
    private static Dialog startAll(AbsenceActivity absence) {
        // Waits for rows first, so the bulk button has students to mark.
        waitUntil(() -> ((RecyclerView) absence.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        absence.findViewById(R.id.everyoneOnboardButton).performClick();
        absence.findViewById(R.id.startTripButton).performClick();
        AlertDialog dialog = (AlertDialog) nextDialog(null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static String title(Dialog dialog) {
        // alertTitle is the title view of the support AlertDialog layout.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Builds the expected title: label, count, newline, label, count. For example, counts(1, 1)
     * gives the hodoor label followed by " 1", a newline, then the absence label followed by " 1".
     */
    private String counts(int onBoard, int absent) {
        return app.getString(R.string.hodoor) + " " + String.format(Locale.getDefault(), "%d", onBoard) + "\n"
                + app.getString(R.string.absence) + " " + String.format(Locale.getDefault(), "%d", absent);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 makes the list create and bind its row views
        // before a holder is looked up. It runs on every call, so rows changed by a click are laid
        // out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
