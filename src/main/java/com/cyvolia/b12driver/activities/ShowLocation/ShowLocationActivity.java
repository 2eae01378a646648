package com.cyvolia.b12driver.activities.ShowLocation;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvolia.b12driver.MapComponent.MapComponent;
import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.main.events.LocationEventBus;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.scheduler.SchedulerProvider;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Map of a trip: the bus at the current location, following each fix LocationEventBus posts, the
 * school, and the student's home when a student with a location is given. With a student, the
 * button answers RESULT_OK with the student JSON under "student" and the bus marker's LatLng
 * under "location".
 */
public class ShowLocationActivity extends AppCompatActivity {

    private TripObject tripObject;
    private StudentObject studentObject;
    private String studentString;
    private UserConfigurations userConfigurations;

    private Button setLocationButton;
    private MapComponent mapComponent;
    /**
     * Holds the location-bus subscription. It is disposed in onDestroy, so no fix reaches the map
     * after teardown.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font scale and locale are set before setContentView so the inflated layout picks them
        // up.
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        forceRtl();
        setContentView(R.layout.activity_show_location);
        initData();
        initViews();

        // After a recreation the fragment manager restores the host fragment itself.
        if (savedInstanceState == null) {
            // replace rather than add, so a second host never stacks inside mapHolder.
            getFragmentManager().beginTransaction()
                    .replace(R.id.mapHolder, new MapHostFragment())
                    .commit();
        }
    }

    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * "trip" is always given; "student" and "user_configuration" are optional and stay null when
     * missing.
     */
    private void initData() {
        Gson gson = new Gson();
        // Gson returns null for a null string, which is how missing optional extras end up null.
        tripObject = gson.fromJson(getIntent().getStringExtra("trip"), TripObject.class);
        // The raw JSON is kept, so the result hands back exactly the string received.
        studentString = getIntent().getStringExtra("student");
        studentObject = gson.fromJson(studentString, StudentObject.class);
        userConfigurations = gson.fromJson(getIntent().getStringExtra("user_configuration"), UserConfigurations.class);
    }

    private void initViews() {
        setLocationButton = findViewById(R.id.setLocationButton);
        // Hidden when no student was passed, since there is nothing to return.
        setLocationButton.setVisibility(studentObject != null ? View.VISIBLE : View.GONE);
        setLocationButton.setOnClickListener(view -> setStudentLocation());
    }

    /**
     * Called by the host fragment once its view, holding the map container, exists.
     */
    void createMap(Fragment parentFragment, View mapContainer) {
        // A recreated host fragment builds a new component through this call.
        mapComponent = new MapComponent(this, parentFragment, mapContainer, false, this::showMarkers);
    }

    private void showMarkers() {
        // The current location may be null; the bus marker then starts at 0,0 until a fix comes.
        mapComponent.getCurrentLocation(location -> {
            mapComponent.setMarker(location, getString(R.string.bus), 0, false);
            // Subscribed only inside the callback, after the bus marker exists, so
            // updateMarkerLocation always has a marker to move. An error ends the subscription,
            // and the marker then stops following.
            disposables.add(LocationEventBus.getInstance().getEvent()
                    .observeOn(new SchedulerProvider().getMainThreadScheduler())
                    .subscribe(newLocation -> mapComponent.updateMarkerLocation(newLocation, false),
                            error -> {
                            }));
        });

        // hasLocation skips an address at 0,0, which means no location has been set yet.
        if (studentObject != null && studentObject.hasLocation()) {
            StudentAddressObject address = studentObject.getStudentAddress();
            // Only latitude and longitude are set on this Location.
            Location studentLocation = new Location("");
            studentLocation.setLatitude(address.getLatitude());
            studentLocation.setLongitude(address.getLongitude());
            mapComponent.setDestinationMarker(studentLocation, getString(R.string.student_home), 0);
        }

        // The user configuration, when given, names the school; otherwise the trip does.
        Location schoolLocation = userConfigurations != null
                ? userConfigurations.getSchoolLocation()
                : tripObject.getSchoolLocation();
        mapComponent.addMarker(schoolLocation, getString(R.string.school), 0);
    }

    /**
     * Does nothing until the bus marker exists.
     */
    private void setStudentLocation() {
        // Null before createMap runs or before the bus marker exists.
        LatLng latLng = mapComponent != null ? mapComponent.getMarkerLocation() : null;
        if (latLng != null) {
            // LatLng is Parcelable, so the caller reads it back from "location" as a parcelable
            // extra.
            setResult(RESULT_OK, new Intent()
                    .putExtra("student", studentString)
                    .putExtra("location", latLng));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super, so no queued fix is handled during teardown.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * The android.app.Fragment that MapComponent needs as a parent; it holds the map container
     * and hands it to the activity once created.
     */
    public static class MapHostFragment extends Fragment {

        /**
         * A public no-argument constructor is required: the fragment manager recreates the
         * fragment through it after a restart.
         */
        public MapHostFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the view to mapHolder
            // itself.
            return inflater.inflate(R.layout.fragment_show_location, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((ShowLocationActivity) getActivity()).createMap(this, view.findViewById(R.id.mapContainer));
        }
    }
}
