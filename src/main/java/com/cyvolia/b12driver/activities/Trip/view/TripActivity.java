/*
 * Runs the screen for a trip in progress. It parses the trip passed as JSON in the launching
 * intent, hands it to the injected presenter, fills the header, and feeds an AbsenceAdapter with
 * the students the presenter sends to showStudents. Adapter events go back to the presenter as
 * status changes, to the dialer after a confirm dialog, or to ShowLocationActivity, whose result
 * becomes presenter.updateStudentLocation. A connectivity receiver, registered in onStart and
 * unregistered in onStop, keeps isConnected, the offline banner, the end-trip button and the
 * adapter in step. Leaving for anything but the location picker sets requiresRestart, so the next
 * onStart sends the user to WelcomeActivity and calls finishAffinity; back presses do nothing.
 */
package com.cyvolia.b12driver.activities.Trip.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.ShowLocation.ShowLocationActivity;
import com.cyvolia.b12driver.activities.Trip.TripInterface;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.DriverTrip;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.services.DriverLocationService;
import com.cyvolia.b12driver.main.utils.DateUtils;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;
import com.cyvolia.b12driver.main.views.DelayedProgressDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TripActivity extends AppCompatActivity implements TripInterface.View, AbsenceAdapter.StudentsAdapterOnClickHandler {

    /**
     * Request code handed to LocationUtils for the permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int permissionFlag = 444;
    /**
     * Request code handed to LocationUtils.requestLocationService.
     */
    public static final int locationServiceFlag = 888;

    private TextView tripNameText;
    private TextView tripTypeText;
    private TextView tripDateText;

    private RecyclerView recyclerView;
    private Button endTripButton;

    @Inject
    TripInterface.Presenter presenter;
    private AbsenceAdapter adapter;
    /**
     * One instance, shown and cancelled by the presenter through showProgressBar and
     * hideProgressBar.
     */
    DelayedProgressDialog dialog = new DelayedProgressDialog();

    private BroadcastReceiver internetReceiver;
    private TextView notConnectedTextView;
    /**
     * Mirrors the last connectivity check and stays true until the receiver first reports.
     */
    private boolean isConnected = true;
    /**
     * Written by onStop and read by onStart; starts false so the first start does not bounce to
     * WelcomeActivity.
     */
    private boolean requiresRestart = false;
    /**
     * Set while the location picker is open; the stop it causes does not ask for a restart.
     */
    private boolean isPickingLocation = false;

    /**
     * Request code for ShowLocationActivity, matched in onActivityResult.
     */
    public static final int REQUEST_LOCATION_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font scale and locale are adjusted before setContentView, ahead of layout inflation.
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        forceRtl();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_trip);
        // initViews must run first, because initTrip writes to the header views and to the adapter
        // that initViews creates.
        initViews();

        ((App) getApplication()).getComponent().inject(this);
        presenter.setView(this);

        initTrip();
        // Only builds the receiver; registration happens in onStart.
        initInternetReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            whitelistTheApp();
        }
    }

    /**
     * If the app is not yet exempt from battery optimizations, opens the system prompt that asks
     * the user to exempt it; if no activity handles that intent, nothing happens.
     */
    private void whitelistTheApp() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager != null) {
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            } else {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }

        }
    }

    /**
     * Sets the default locale and the application resources' configuration to Arabic, a
     * right-to-left language, whatever the device setting.
     */
    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config,
                getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * First asks for the location permission if it is missing; the answer arrives in
     * onRequestPermissionsResult, which calls back here when granted. Next asks LocationUtils to
     * make sure location services are on, and only when that callback reports them enabled does
     * the tracking service start for the presenter's current trip.
     */
    private void checkPermissions() {
        if (!LocationUtils.hasLocationPermission(this)) {
            LocationUtils.requestLocationPermission(this, permissionFlag);
        } else {
            LocationUtils.requestLocationService(this,
                    locationServiceFlag, isEnabled -> {
                        if (isEnabled) {
                            TripObject tripObject = presenter.getTripObject();
                            if (tripObject != null) {
                                runLocationService(tripObject);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionFlag) {
            // A denied or empty result (empty when the request was interrupted) closes the screen
            // instead of running the trip without the permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            } else {
                finish();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void stopLocationService() {
        // Stopping is sent as a command intent through startService, and only while the service
        // runs in the foreground; otherwise nothing happens.
        if (LocationUtils.isServiceRunningInForeground(this, DriverLocationService.class)) {
            Intent stopIntent = new Intent(this, DriverLocationService.class);
            stopIntent.setAction("com.cyvolia.b12driver.foregroundservice.action.stopforeground");
            startService(stopIntent);
        }
    }

    @Override
    public void runLocationService(TripObject tripObject) {
        // The guard keeps a second call during active tracking from restarting the service. The
        // trip travels as a DriverTrip extra built from its tracking id, its configuration and its
        // instance id converted to a String.
        if (!LocationUtils.isServiceRunningInForeground(this, DriverLocationService.class)) {
            Intent startIntent = new Intent(this, DriverLocationService.class);
            startIntent.setAction("com.cyvolia.b12driver.foregroundservice.action.startforeground");
            DriverTrip driverTrip = new DriverTrip(true, tripObject.getTrackingId(),
                    tripObject.getTripConfiguration(), String.valueOf(tripObject.getTripInstanceId()));
            startIntent.putExtra("driver_trip", driverTrip);
            startService(startIntent);
        }
    }

    private void initTrip() {
        // A missing extra, or JSON that parses to null, leaves the screen without a trip: no
        // header, no presenter trip and no location service.
        String tripString = getIntent().getStringExtra("trip");
        if (tripString != null) {
            Gson gson = new Gson();
            TripObject tripObject = gson.fromJson(tripString, TripObject.class);
            if (tripObject != null) {
                setTripInfo(tripObject);
                presenter.setTrip(tripObject);
                adapter.setIsMorning(tripObject.isMorning());
                // Location permission and the tracking service are set up only when the trip is
                // not flagged isFromGps.
                if (!tripObject.isFromGps()) {
                    checkPermissions();
                }
            }
        }
    }

    private void setTripInfo(TripObject tripObject) {
        tripNameText.setText(tripObject.getTripName());
        if (tripObject.isMorning()) {
            tripTypeText.setText(R.string.morning_trip);
        } else {
            tripTypeText.setText(R.string.evening_trip);
        }

        Date created = tripObject.getCreated();
        // Falls back to the current time when the trip has no created date.
        Date date = created == null ? new Date() : created;
        tripDateText.setText(DateUtils.getStaticPrettyDate(date));
    }

    private void initViews() {
        tripNameText = findViewById(R.id.tripNameText);
        tripTypeText = findViewById(R.id.tripTypeText);
        tripDateText = findViewById(R.id.tripDateText);

        endTripButton = findViewById(R.id.endTripButton);
        notConnectedTextView = findViewById(R.id.notConnectedText);
        // The button opens a confirmation dialog rather than ending the trip directly.
        endTripButton.setOnClickListener(view -> showEndTripButton());

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AbsenceAdapter(this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void showNotConnectedAlert() {
        Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
    }

    private void initInternetReceiver() {
        internetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkInternetConnection();
            }
        };
    }

    /**
     * A missing ConnectivityManager, or no active network, counts as offline. Offline shows the
     * banner and disables and greys the end-trip button. Every result is logged through the
     * presenter and copied to the adapter, so its taps follow the same state.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            notConnectedTextView.setVisibility(View.GONE);
            endTripButton.setEnabled(true);
            endTripButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_blue_color));

        } else {
            notConnectedTextView.setVisibility(View.VISIBLE);
            endTripButton.setEnabled(false);
            endTripButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_hint_color));
        }
        presenter.addInternetConnectionToLogFile(isConnected);
        if (adapter != null)
            adapter.setConnected(isConnected);
        return isConnected;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered on every stop, so updates arrive only while
        // the screen is visible.
        registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (requiresRestart) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            this.finishAffinity();
        }
    }

    @Override
    public void onStop() {
        unregisterReceiver(internetReceiver);
        // The flag is set on every stop but the one for the location picker, since onStart runs
        // before onActivityResult on the way back from it.
        requiresRestart = !isPickingLocation;
        super.onStop();
    }

    private void showEndTripButton() {
        // Only the Yes button acts; No, or dismissing the dialog, leaves the trip running.
        new AlertDialog.Builder(this)
                .setTitle(R.string.end_trip_dialog)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    presenter.endTripButtonPressed();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                })
                .show();
    }

    @Override
    public void showAlert(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNextView() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        this.finishAffinity();
    }

    @Override
    public void showProgressBar() {
        // The same dialog instance is reused for every show.
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void hideProgressBar() {
        dialog.cancel();
    }

    @Override
    public void showSessionExpiredAlert() {
        // Not cancelable, so the only way out is OK, which clears the user through the presenter.
        new AlertDialog.Builder(this)
                .setTitle(R.string.session_expired_title)
                .setMessage(R.string.session_expired_message)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> presenter.clearUser())
                .setCancelable(false)
                .show();
    }

    @Override
    public void reLogin() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        this.finishAffinity();
    }

    @Override
    public void showStudents(List<StudentObject> students) {
        // Puts not-onboarded students first and onboarded ones after, keeping the input order
        // within each group: [A on, B off, C on] becomes [B, A, C]. The result is appended to
        // whatever the adapter already holds.
        List<StudentObject> studentsList = new ArrayList<>();
        List<StudentObject> studentsNotChecked = new ArrayList<>();
        List<StudentObject> studentsChecked = new ArrayList<>();

        for (StudentObject student: students){
            if (student.isOnboardingState()) studentsChecked.add(student);
            else studentsNotChecked.add(student);
        }

        studentsList.addAll(studentsNotChecked);
        studentsList.addAll(studentsChecked);

        adapter.addStudents(studentsList);
    }

    @Override
    public void showAlert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(StudentObject studentObject) {
        // Receives the student from AbsenceAdapter before its onboarding state is flipped.
        presenter.updateStudentStatus(studentObject);
    }

    @Override
    public void onCallParent(StudentObject studentObject) {
        StudentAddressObject studentAddress = studentObject.getStudentAddress();
        // With no address there is no guardian number, so the tap is ignored.
        if (studentAddress != null)
            callNumber(studentAddress.getGuardianNumber());
    }

    @Override
    public void onShowLocation(StudentObject studentObject) {
        Intent intent = new Intent(this, ShowLocationActivity.class);
        Gson gson = new Gson();
        // The trip, the student and the user configuration travel as JSON strings under the keys
        // trip, student and user_configuration.
        String trip = gson.toJson(presenter.getTripObject());
        String student = gson.toJson(studentObject);
        String userConfiguration = gson.toJson(presenter.getUserConfiguration());

        intent.putExtra("trip", trip);
        intent.putExtra("student", student);
        intent.putExtra("user_configuration", userConfiguration);
        // Must be set before startActivityForResult, because opening the picker stops this
        // activity and onStop reads the flag.
        isPickingLocation = true;
        startActivityForResult(intent, REQUEST_LOCATION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_CODE) {
            // Returning from the picker, even with a cancel, ends the picking; later stops ask
            // for a restart again.
            isPickingLocation = false;
            // Only an OK result that carries both a parseable student and a location reaches the
            // presenter; anything else is dropped.
            if (resultCode == RESULT_OK) {
                String studentString = data.getStringExtra("student");
                if (studentString != null) {
                    Gson gson = new Gson();
                    StudentObject studentObject = gson.fromJson(studentString, StudentObject.class);

                    if (studentObject != null) {
                        LatLng location = data.getParcelableExtra("location");
                        if (location != null)
                            presenter.updateStudentLocation(studentObject, location);
                    }
                }
            }
        }
    }

    @Override
    public void studentLocationUpdated(StudentObject studentObject) {
        // Replaces the row whose student id matches; the adapter ignores a student that is no
        // longer listed.
        adapter.updateItem(studentObject);
    }

    /**
     * Shows the number in a confirm dialog; only the Call button dials it and logs the call
     * through the presenter.
     */
    private void callNumber(String guardianPhoneNumber) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.call_title) + " " + guardianPhoneNumber + " ?")
                .setPositiveButton(getString(R.string.call), (dialog, which) -> {
                    DeviceUtils.callNumber(this, guardianPhoneNumber);
                    presenter.addCallNumberToLogFile(guardianPhoneNumber);
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // we must block pressing back in this activity.
    }
}
