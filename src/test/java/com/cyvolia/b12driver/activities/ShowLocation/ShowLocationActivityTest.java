/*
 * Each test starts trip 101 on the server through post(), opens WelcomeActivity so that it routes
 * to the running TripActivity, and from a student's row opens ShowLocationActivity. Map tests read
 * the markers from the map's internal list and check their positions. Result tests drive the
 * lifecycle by hand: the trip pauses and stops while the map is open, then restarts, receives the
 * result and resumes. They then check the address the server saved. Locations come from the
 * LocationManager fix set before each test and from events posted to LocationEventBus.
 */
package com.cyvolia.b12driver.activities.ShowLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvolia.b12driver.AppTestBase;
import com.cyvolia.b12driver.MapComponent.MapComponent;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Trip.view.AbsenceAdapter;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.events.LocationEventBus;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The student-location map, opened from a running trip's student row, and its result back on the trip. */
public class ShowLocationActivityTest extends AppTestBase {

    /**
     * The fix every test starts with; the bus marker and every saved address are compared with it.
     */
    private static final double BUS_LAT = 31.95;
    private static final double BUS_LNG = 35.91;

    /**
     * Kept so setLocation can pause, stop, restart and resume the trip screen.
     */
    private ActivityController<TripActivity> tripScreen;

    /**
     * Runs before each test, so the GPS provider is enabled and has a fix before any screen asks
     * for location.
     */
    @Before
    public void provideLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location(BUS_LAT, BUS_LNG));
    }

    @Test
    public void theMapShowsBusSchoolAndHomeAndReturnsTheBusPosition() throws Exception {
        // Sami, ST-1001, gets three markers: the bus at the fix, and the school and home at the
        // seed's coordinates.
        ShowLocationActivity map = showLocation(openTrip(), "Sami");
        List<Marker> markers = markers(map);
        waitUntil(() -> markers.size() == 3);
        assertMarker(BUS_LAT, BUS_LNG, marker(markers, map.getString(R.string.bus)));
        assertMarker(31.9539, 35.9106, marker(markers, map.getString(R.string.school)));
        assertMarker(31.9815, 35.8843, marker(markers, map.getString(R.string.student_home)));

        // A location posted on the bus moves only the bus marker; the wait compares the latitude
        // exactly.
        LocationEventBus.getInstance().postEvent(location(32.01, 35.87));
        waitUntil(() -> marker(markers, map.getString(R.string.bus)).getPosition().latitude == 32.01);

        // Setting the location returns Sami and the latest bus position, not the first fix.
        map.findViewById(R.id.setLocationButton).performClick();
        ShadowActivity result = shadowOf(map);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        StudentObject student = new Gson().fromJson(result.getResultIntent().getStringExtra("student"), StudentObject.class);
        assertEquals("ST-1001", student.getStudentId());
        assertEquals(new LatLng(32.01, 35.87), result.getResultIntent().getParcelableExtra("location"));
    }

    /**
     * Adam is expected to get the "set" toast and Sami the "updated" toast. Each saved address
     * keeps its seed id, 503 and 501, and takes the bus coordinates.
     */
    @Test
    public void theReturnedLocationIsSavedAndShownAsSetOrUpdated() throws Exception {
        TripActivity trip = openTrip();
        setLocation(trip, "Adam");
        waitUntil(() -> trip.getString(R.string.location_was_set).equals(ShadowToast.getTextOfLatestToast()));
        assertAddress("ST-1003", 503);

        setLocation(trip, "Sami");
        waitUntil(() -> trip.getString(R.string.location_was_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertAddress("ST-1001", 501);
    }

    @Test
    public void aStudentWithoutAnAddressGetsTheLocationSet() throws Exception {
        synchronized (server.data) {
            // Adam starts with no address at all.
            server.data.getAsJsonObject("students").getAsJsonObject("ST-1003").remove("StudentTripAdress");
        }
        TripActivity trip = openTrip();
        setLocation(trip, "Adam");
        waitUntil(() -> trip.getString(R.string.location_was_set).equals(ShadowToast.getTextOfLatestToast()));
        assertAddress("ST-1003", 503);
        // The row now has the location, so the student can be put on board.
        StudentObject adam = ((AbsenceAdapter) ((RecyclerView) trip.findViewById(R.id.recyclerView)).getAdapter())
                .getStudents().stream().filter(s -> "ST-1003".equals(s.getStudentId())).findFirst().get();
        // The trip screen's own student object is updated in place, not only the server.
        assertTrue(adam.hasLocation());
        assertEquals(BUS_LAT, adam.getStudentAddress().getLatitude(), 1e-9);
    }

    @Test
    public void animatedMovesStartWhereTheBusMarkerIs() throws Exception {
        // Adam's map is expected to show two markers, one of them the bus.
        ShowLocationActivity map = showLocation(openTrip(), "Adam");
        List<Marker> markers = markers(map);
        waitUntil(() -> markers.size() == 2);
        Marker bus = marker(markers, map.getString(R.string.bus));
        MapComponent component = ReflectionHelpers.getField(map, "mapComponent");

        // Right after an animated move the marker still sits where it was. One second of looper
        // time brings it to the target.
        component.updateMarkerLocation(location(32.01, 35.87), true);
        assertNear(BUS_LAT, BUS_LNG, bus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNear(32.01, 35.87, bus);

        // The second move starts from where the first one ended, not from the original fix.
        component.setMarker(location(32.02, 35.88), null, 0, true);
        assertNear(32.01, 35.87, bus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNear(32.02, 35.88, bus);
    }

    /** Starts trip 101 with ST-1001 and ST-1003 on the server; the launcher then opens it. */
    private TripActivity openTrip() throws IOException {
        storeToken();
        // Both students are sent as attended, so the trip screen lists Sami and Adam.
        post("api/BusTrips/StartTripInstance", "application/json", "{\"TripId\":101,\"Students\":["
                + "{\"StudentTrackingId\":\"ST-1001\",\"IsAttended\":true},"
                + "{\"StudentTrackingId\":\"ST-1003\",\"IsAttended\":true}]}");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity finds the running trip and starts TripActivity; that intent builds the
        // trip screen.
        tripScreen = Robolectric.buildActivity(TripActivity.class, nextActivity(welcome)).setup();
        return tripScreen.get();
    }

    /** Taps the student's location action on the trip screen and opens the map it asks for. */
    private ShowLocationActivity showLocation(TripActivity trip, String firstName) {
        RecyclerView list = trip.findViewById(R.id.recyclerView);
        View[] row = new View[1];
        // The list fills asynchronously, so the row is searched for until it appears.
        waitUntil(() -> (row[0] = row(list, firstName)) != null);
        View setButton = row[0].findViewById(R.id.setLocationButton);
        (setButton.getVisibility() == View.VISIBLE ? setButton : row[0].findViewById(R.id.showAddressLayout)).performClick();
        // Peeking leaves the request queued, so setLocation can still take it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(trip).peekNextStartedActivityForResult().intent;
        assertEquals(ShowLocationActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ShowLocationActivity.class, intent);
    }

    /** Picks the bus position on the map; the trip screen stops meanwhile and, as on Android, starts again before the result. */
    private void setLocation(TripActivity trip, String firstName) {
        ShowLocationActivity map = showLocation(trip, firstName);
        // Stopping the trip before the map finishes matches Android, where the trip is covered by
        // the map.
        tripScreen.pause().stop();
        map.findViewById(R.id.setLocationButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(trip).getNextStartedActivityForResult();
        tripScreen.restart();
        // Passes the map's own result code and intent back as the answer to the trip's request.
        shadowOf(trip).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        tripScreen.resume();
        assertFalse(trip.isFinishing());
    }

    private static View row(RecyclerView list, String firstName) {
        // Only rows attached as child views are searched, matched by the start of the shown name.
        // Null means no match yet, so waitUntil keeps trying.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.studentNameText);
            if (name.getText().toString().startsWith(firstName)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The live marker list of the map stand-in, reached as the map fragment hands out its map. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(ShowLocationActivity activity) throws ReflectiveOperationException {
        // Walks the nested fragments from mapHolder through mapContainer to the map fragment.
        Fragment host = activity.getFragmentManager().findFragmentById(R.id.mapHolder);
        Fragment component = host.getChildFragmentManager().findFragmentById(R.id.mapContainer);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) component.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The field's list is returned itself, so markers added later show up in waits.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map[0]);
    }

    private static Marker marker(List<Marker> markers, String title) {
        // The first marker with the title; an AssertionError when none has it.
        return markers.stream().filter(m -> title.equals(m.getTitle())).findFirst().orElseThrow(AssertionError::new);
    }

    private static void assertMarker(double latitude, double longitude, Marker marker) {
        // Exact LatLng equality, unlike assertNear.
        assertEquals(new LatLng(latitude, longitude), marker.getPosition());
    }

    /** The spherical path the animation takes gives the ends back to within rounding. */
    private static void assertNear(double latitude, double longitude, Marker marker) {
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
    }

    /**
     * The server's stored address for the student must have the given id and the bus fix's
     * coordinates.
     */
    private void assertAddress(String studentId, int addressId) {
        synchronized (server.data) {
            JsonObject address = server.data.getAsJsonObject("students").getAsJsonObject(studentId)
                    .getAsJsonObject("StudentTripAdress");
            assertEquals(addressId, address.get("Id").getAsInt());
            assertEquals(BUS_LAT, address.get("Latitude").getAsDouble(), 1e-9);
            assertEquals(BUS_LNG, address.get("Longitude").getAsDouble(), 1e-9);
        }
    }

    /**
     * Unlike device(), no accuracy is set on this fix.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
