/*
 * Screen where the driver marks which students are aboard before a trip starts. It reads the trip
 * as JSON from the "trip" intent extra, shows its name and type, and hands it to the presenter,
 * which fills the adapter through showStudents. The start button is enabled only while connected
 * and with at least one student checked; pressing it asks for confirmation, checks location
 * permission and service, then calls presenter.startTrip with the adapter's students. Success
 * opens TripActivity with only the attended students, while session expiry, an active trip or a
 * return after onStop clear the task and go to WelcomeActivity.
 */
package com.cyvolia.b12driver.activities.Absence.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.AbsenceInterface;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;
import com.cyvolia.b12driver.main.views.DelayedProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class AbsenceActivity extends AppCompatActivity implements AbsenceInterface.View, AbsenceAdapter.StudentsAdapterOnClickHandler {

    private static final int SCAN_CODE_REQUEST_CODE = 123;
    /**
     * Request code for the location-service prompt, matched in onActivityResult.
     */
    public static final int locationServiceFlag = 888;

    @Inject
    AbsenceInterface.Presenter presenter;
    private TextView tripNameText, tripTypeText, notConnectedTextView;
    private Button callSchoolButton, everyoneOnboardButton, startTripButton;
    private RecyclerView recyclerView;
    private View disableView;
    private AbsenceAdapter adapter;
    /**
     * Shown and cancelled by showProgressBar and hideProgressBar on the presenter's request.
     */
    DelayedProgressDialog dialog = new DelayedProgressDialog();

    private RelativeLayout backLayout;

    private BroadcastReceiver internetReceiver;
    /**
     * Starts true so the start button can be enabled before the first connectivity broadcast
     * arrives.
     */
    private boolean isConnected = true;

    /**
     * Set in every onStop, so any later onStart sends the driver to WelcomeActivity instead of
     * resuming this screen.
     */
    private boolean requiresRestart = false;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int permissionFlag = 444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.adjustFontScale(this, getResources().getConfiguration());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_absence);
        forceRtl();
        // Views and the adapter must exist before the presenter is wired, and setView must come
        // before initTrip, because setTrip can call showStudents at once.
        initViews();
        ((App) getApplication()).getComponent().inject(this);
        presenter.setView(this);
        initTrip();
        initInternetReceiver();
    }

    private void forceRtl() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * A missing extra or JSON that parses to null leaves the presenter without a trip, so
     * startTrip later does nothing.
     */
    private void initTrip() {
        TripObject tripObject = null;
        Intent intent = getIntent();
        String tripData = intent.getStringExtra("trip");
        if (tripData != null) {
            tripObject = new Gson().fromJson(tripData, TripObject.class);
            if (tripObject != null) {
                setTripInfo(tripObject);
                presenter.setTrip(tripObject);
            }
        }
    }


    private void showNotConnectedAlert() {
        Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
    }


    /**
     * Created here but registered only in onStart and unregistered in onStop.
     */
    private void initInternetReceiver() {
        internetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkInternetConnection();
            }
        };
    }

    /**
     * A null ConnectivityManager counts as disconnected; the banner and the start button are
     * updated together.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            notConnectedTextView.setVisibility(View.GONE);
        } else {
            notConnectedTextView.setVisibility(View.VISIBLE);
        }
        updateStartTripButton();
        return isConnected;
    }


    @Override
    public void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
        // straight away and refreshes the banner.
        registerReceiver(internetReceiver, new
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (requiresRestart) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onStop() {
        unregisterReceiver(internetReceiver);
        requiresRestart = true;
        super.onStop();
    }

    /**
     * Morning trips hide the everyone-onboard and call-school buttons and show the disabling
     * overlay; evening trips reverse all three.
     */
    private void setTripInfo(TripObject tripObject) {
        tripNameText.setText(tripObject.getTripName());
        if (tripObject.isMorning()) {
            tripTypeText.setText(R.string.morning_trip);
            everyoneOnboardButton.setVisibility(View.GONE);
            callSchoolButton.setVisibility(View.GONE);
            disableView.setVisibility(View.VISIBLE);
        } else {
            tripTypeText.setText(R.string.evening_trip);
            everyoneOnboardButton.setVisibility(View.VISIBLE);
            callSchoolButton.setVisibility(View.VISIBLE);
            disableView.setVisibility(View.GONE);
        }
    }


    private void initViews() {
        notConnectedTextView = findViewById(R.id.notConnectedText);
        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(view -> finish());
        tripNameText = findViewById(R.id.tripNameText);
        tripTypeText = findViewById(R.id.tripTypeText);
        disableView = findViewById(R.id.viewDisableLayout);
        everyoneOnboardButton = findViewById(R.id.everyoneOnboardButton);
        // Marks every student and re-checks the button, since that does not pass through the
        // adapter's click callback.
        everyoneOnboardButton.setOnClickListener(view -> {
            adapter.setAllStudentsChecked();
            updateStartTripButton();
        });
        callSchoolButton = findViewById(R.id.callSchoolButton);
        callSchoolButton.setOnClickListener(view -> presenter.callSchoolButtonPressed());
        startTripButton = findViewById(R.id.startTripButton);
        // Evening trips get a dialog with onboard and absent counts; morning trips, or no trip at
        // all, get the plain confirmation.
        startTripButton.setOnClickListener(view -> {
            TripObject tripObject = presenter.getTripObject();
            if (tripObject != null && !tripObject.isMorning()) {
                showStartTripPMDialog();
            } else {
                showStartTripDialog();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AbsenceAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    private void showStartTripDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_trip_dialog)
                .setPositiveButton(R.string.yes, (dialog, which) -> checkPermissions())
                .setNegativeButton(R.string.no, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Counts attended against not attended, e.g. 12 students with 9 attended gives 9 and 3; a null
     * list gives 0 and 0.
     */
    private void showStartTripPMDialog() {
        int onBoard = 0;
        int notOnBoard = 0;
        List<StudentObject> students = adapter.getStudents();
        if (students != null) {
            for (StudentObject student : students) {
                if (student.isAttended()) {
                    onBoard++;
                } else {
                    notOnBoard++;
                }
            }
        }
        String dialogTitle = getString(R.string.hodoor) + " "
                + String.format(Locale.getDefault(), "%d", onBoard) + "\n"
                + getString(R.string.absence) + " "
                + String.format(Locale.getDefault(), "%d", notOnBoard);
        new AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.start_trip_text, (dialog, which) -> checkPermissions())
                .setNegativeButton(R.string.return_to_absence, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Re-entered after a granted permission and after the location service prompt returns OK, so
     * the trip starts only once both checks pass.
     */
    private void checkPermissions() {
        if (!LocationUtils.hasLocationPermission(this)) {
            LocationUtils.requestLocationPermission(this, permissionFlag);
        } else {
            LocationUtils.requestLocationService(this, locationServiceFlag, isEnabled -> {
                if (isEnabled) {
                    presenter.startTrip(adapter.getStudents());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for the service prompt leaves the trip unstarted.
        if (requestCode == locationServiceFlag && resultCode == RESULT_OK) {
            checkPermissions();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionFlag) {
            // Only the first entry in grantResults is checked, and a denial simply ends the flow.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void showAlert(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Filters the trip's list in place, e.g. 5 students with 3 attended sends only those 3 to
     * TripActivity as JSON.
     */
    @Override
    public void showNextView(TripObject tripObject) {
        List<StudentObject> onboardStudents = new ArrayList<>();
        List<StudentObject> students = tripObject.getStudents();
        for (StudentObject student : students) {
            if (student.isAttended()) {
                onboardStudents.add(student);
            }
        }
        tripObject.setStudents(onboardStudents);
        Intent intent = new Intent(this, TripActivity.class);
        intent.putExtra("trip", new Gson().toJson(tripObject));
        startActivity(intent);
        // finishAffinity clears this task so Back does not return to the attendance screen.
        finishAffinity();
    }


    @Override
    public void showProgressBar() {
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void hideProgressBar() {
        dialog.cancel();
    }

    @Override
    public void showSessionExpiredAlert() {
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
        finishAffinity();
    }

    @Override
    public void showStudents(List<StudentObject> students) {
        adapter.addStudents(students);
        updateStartTripButton();
    }

    @Override
    public void showAlert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }

    @Override
    public void callNumber(String number) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.call_title) + " " + number + " ?")
                .setPositiveButton(getString(R.string.call), (dialog, which) -> DeviceUtils.callNumber(this, number))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                })
                .show();
    }


    /**
     * Opens WelcomeActivity and clears the task, the same way reLogin does.
     */
    @Override
    public void showActiveTrip() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Called by the adapter when a student is toggled, so the button follows the checked state.
     */
    @Override
    public void onClick(StudentObject studentObject) {
        updateStartTripButton();
    }

    private void updateStartTripButton() {
        // A lost connection disables the button and greys it out whatever the checked state is.
        if (isConnected) {
            if (adapter.hasCheckedStudents()) {
                startTripButton.setEnabled(true);
                startTripButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_green_color));
            } else {
                startTripButton.setEnabled(false);
                startTripButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_hint_color));
            }
        } else {
            startTripButton.setEnabled(false);
            startTripButton.setBackgroundColor(ContextCompat.getColor(this, R.color.default_hint_color));
        }
    }
}
