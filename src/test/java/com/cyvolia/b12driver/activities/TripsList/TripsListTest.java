/*
 * Checks the trips list screen against the replacement server. listScreen copies the assistant
 * profile and configuration from the server data into local preferences, as login and the launcher
 * would. It then builds MainActivity and waits until two trip rows are bound. Tests tap rows, the
 * call button and a simulated pull to refresh, then read back toasts, dialogs and started intents.
 * listScreen, row and trip are public static and take what they need as arguments.
 */
package com.cyvolia.b12driver.activities.TripsList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.Absence.view.ScanCodeActivity;
import com.cyvolia.b12driver.activities.TripsList.view.MainActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.repository.local.LocalPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ReplacementServer;

/** The trips list (MainActivity with its TripsListFragment) against the replacement server. */
public class TripsListTest extends AppTestBase {

    @Test
    public void showsWelcomeAndTripsWithCountsTimesAndLabels() {
        MainActivity main = openList();
        // The welcome text is the welcome string, a space, then the profile's first name.
        assertEquals(app.getString(R.string.welcome) + " Layla", text(main.findViewById(R.id.welcomeTextView)));
        // Trips come in as [101, 102] and show last-added first.
        assertRow(row(main, 0), "Afternoon route", 2, "02:30 PM", R.string.evening);
        assertRow(row(main, 1), "Morning route", 3, "07:00 AM", R.string.morning);
    }

    @Test
    public void refreshReloadsFromServer() {
        MainActivity main = openList();
        synchronized (server.data) {
            // Changes trip 101 only on the server, so the list can show the change only after a
            // refresh.
            JsonObject trip = server.data.getAsJsonObject("trips").getAsJsonObject("101");
            trip.addProperty("Name", "New route");
            trip.addProperty("started", true);
        }
        // This row is taken before the refresh so it can be tapped after the list is cleared.
        View oldRow = row(main, 1);
        SwipeRefreshLayout swipe = refresh(main);
        // A tap on a row of the cleared list, before the new rows are laid out, is ignored.
        oldRow.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Trip 101 keeps position 1 after reloading. The wait ends once its row shows the new
        // name, and by then the spinner must be off.
        waitUntil(() -> row(main, 1) != null && text(row(main, 1).findViewById(R.id.tripNameText)).equals("New route"));
        assertFalse(swipe.isRefreshing());
        // The reloaded trip is started, so tapping it is refused.
        row(main, 1).performClick();
        assertEquals(app.getString(R.string.trip_already_started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A refused refresh empties the list and stops the spinner.
        synchronized (server.data) {
            // Removing the test token makes the next load fail.
            server.data.getAsJsonObject("tokens").remove("test-token");
        }
        refresh(main);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void callsLogisticsOfficerAfterConfirming() {
        MainActivity main = openList();
        main.findViewById(R.id.callSchoolButton).performClick();
        Dialog dialog = nextDialog(null);
        // The prompt is call_title, a space, the officer number from the configuration, then " ?".
        assertEquals(app.getString(R.string.call_title) + " 00962790000001 ?", message(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens the dialer with the number rather than placing the call.
        Intent dial = nextActivity(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00962790000001", dial.getDataString());
    }

    @Test
    public void callButtonHiddenWithoutOfficerNumber() {
        synchronized (server.data) {
            // Set before the list opens, because listScreen copies the configuration from server
            // data into preferences at opening.
            server.data.getAsJsonObject("Configuration").addProperty("LogisticsOfficerMSISDN", "");
        }
        MainActivity main = openList();
        assertEquals(View.GONE, main.findViewById(R.id.callSchoolButton).getVisibility());
    }

    @Test
    public void gpsTripOpensCodeScreenOtherTripOpensAttendance() {
        ActivityController<MainActivity> screen = listScreen();
        MainActivity main = screen.get();
        // Row 0 is trip 102, the GPS trip, and opens the code screen. Row 1 is trip 101 and opens
        // attendance. Each carries the trip as JSON in the "trip" extra.
        row(main, 0).performClick();
        Intent scan = nextActivity(main);
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(102, trip(scan).getTripId());
        row(main, 1).performClick();
        Intent absence = nextActivity(main);
        assertEquals(AbsenceActivity.class.getName(), absence.getComponent().getClassName());
        assertEquals("Morning route", trip(absence).getTripName());

        // Coming back from attendance keeps the list; coming back from anywhere else restarts.
        screen.pause().stop().restart().resume();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second cycle, with no screen opened since the first, finishes the list and starts
        // WelcomeActivity.
        screen.pause().stop().restart().resume();
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapWithoutConnectionIsRefused() {
        MainActivity main = openList();
        // With no active network, the connectivity broadcast makes the screen show
        // notConnectedText.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> main.findViewById(R.id.notConnectedText).getVisibility() == View.VISIBLE);
        // Without a connection, a tap only shows the not_connected toast.
        row(main, 1).performClick();
        assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private MainActivity openList() {
        return listScreen().get();
    }

    private ActivityController<MainActivity> listScreen() {
        // The token has to be stored before the screen loads trips from the server.
        storeToken();
        return listScreen(server, preferences);
    }

    /** Stores the profile and configuration as login and the launcher leave them, and opens the list. */
    public static ActivityController<MainActivity> listScreen(ReplacementServer server, LocalPreferences preferences) {
        Gson gson = new Gson();
        synchronized (server.data) {
            // The profile is the AssistantProfile of the test number's entry under assistants.
            preferences.saveProfile(gson.fromJson(server.data.getAsJsonObject("assistants").getAsJsonObject(NUMBER)
                    .get("AssistantProfile"), ProfileObject.class));
            // GetAssistantConfigurations answers these keys of the server's data.
            preferences.saveUserConfig(gson.fromJson(server.data, UserConfigurations.class));
        }
        // setup() takes the activity through create, start and resume and makes it visible. Trips
        // load from the server, so the wait on row 1 holds the test until both rows are bound.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> row(screen.get(), 1) != null);
        return screen;
    }

    public static View row(MainActivity main, int position) {
        // Returns null while the position has no bound row, which lets waitUntil poll on it.
        RecyclerView.ViewHolder holder = list(main).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static TripObject trip(Intent intent) {
        // The trip travels as a JSON string in the "trip" extra.
        return new Gson().fromJson(intent.getStringExtra("trip"), TripObject.class);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.tripsRecyclerView);
    }

    /** Does what a pull does: the spinner shows and the layout calls its refresh listener. */
    private static SwipeRefreshLayout refresh(MainActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // mListener is the layout's private listener field, read by reflection.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }

    /**
     * Each line is a label string, a space, then the value. For trip 101 the count line is
     * num_of_students followed by " 3".
     */
    private void assertRow(View row, String name, int count, String time, int label) {
        assertEquals(name, text(row.findViewById(R.id.tripNameText)));
        assertEquals(app.getString(R.string.num_of_students) + " " + count, text(row.findViewById(R.id.studentNameText)));
        assertEquals(app.getString(R.string.trip_time) + " " + time, text(row.findViewById(R.id.studentAddressText)));
        assertEquals(app.getString(label), text(row.findViewById(R.id.tripTypeText)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
