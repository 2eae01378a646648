/*
 * Shows the driver's trips and routes taps into trip screens. The presenter is injected in
 * onCreate and bound to this view. onViewCreated builds the adapter and asks for the welcome text
 * and the trips, and their arrival ends the pull-to-refresh spinner started in initViews. A
 * connectivity receiver, registered in onStart and unregistered in onStop, keeps isConnected
 * current; that flag gates refreshes and trip taps. Any stop other than one caused by opening a
 * trip flags a restart, which the next onStart carries out by relaunching the welcome screen and
 * finishing the task's activities.
 */
package com.cyvolia.b12driver.activities.TripsList.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.Absence.view.ScanCodeActivity;
import com.cyvolia.b12driver.activities.ShowLocation.ShowLocationActivity;
import com.cyvolia.b12driver.activities.TripsList.TripsListInterface;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.root.App;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;

public class TripsListFragment extends Fragment implements TripsListInterface.View, TripsListAdapter.TripsListAdapterOnClickHandler {

    /**
     * Stays true until the first connectivity broadcast, so a refresh or tap before then is
     * allowed.
     */
    private boolean isConnected = true;
    @Inject
    TripsListInterface.Presenter presenter;

    private RecyclerView recyclerView;
    private TripsListAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView notConnectedTextView;
    private TextView welcomeTextView;
    private BroadcastReceiver internetReceiver;
    private Button callButton;
    private ImageView callSchoolImage;

    /**
     * Tags the code screen's result so onActivityResult can tell it apart from the map screen,
     * which is started with request code 0.
     */
    private static final int SCAN_CODE_REQUEST_CODE = 123;
    /**
     * Set on every stop but the one for the code or attendance screen, so returning to this screen
     * after any other stop restarts the app at the welcome screen.
     */
    private boolean requiresRestart = false;
    /**
     * Set while this screen opens the code or attendance screen for a tapped trip.
     */
    private boolean isOpeningTrip = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getComponent().inject(this);
        // Binding here, before onCreateView and onViewCreated, lets the initWelcome and
        // requestTrips calls made there call back into this view.
        presenter.setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trips_list, container, false);

        initViews(view);

        // Only creates the receiver; it starts listening once onStart registers it.
        initInternetReceiver();
        return view;
    }

    private void initViews(View view) {
        notConnectedTextView = view.findViewById(R.id.notConnectedText);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.tripsRecyclerView);
        welcomeTextView = view.findViewById(R.id.welcomeTextView);
        callButton = view.findViewById(R.id.callSchoolButton);
        callSchoolImage = view.findViewById(R.id.callSchoolImage);

        callButton.setOnClickListener(view1 -> {
            presenter.callPressed();
        });

        swipeRefreshLayout.setOnRefreshListener(
            () -> {
                // When offline, the list is left as it is and the spinner stops at once. When
                // online, the list is cleared first and then refilled by showTrips.
                if (isConnected) {
                    adapter.clear();
                    presenter.requestTrips();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showNotConnectedAlert();
                }
            }
        );

        // Posted to the view's message queue so it runs after the current creation pass; showTrips
        // turns the spinner off once trips or an error arrive.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    private void showNotConnectedAlert() {
        Toast.makeText(getActivity(), R.string.not_connected, Toast.LENGTH_SHORT).show();
    }

    private void initInternetReceiver() {
        internetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // wait until fragment is attached to activity context
                if (getActivity() != null) {
                    // Needs the activity to get the connectivity service, which is why broadcasts
                    // that arrive while detached are dropped.
                    checkInternetConnection();
                }
            }
        };
    }

    private boolean checkInternetConnection() {
        // get network status
        ConnectivityManager cm =
            (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        // Connecting counts as connected, so a tap made during a reconnect is let through.
        isConnected = activeNetwork != null &&
            activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // update the not connected message text view
            notConnectedTextView.setVisibility(View.GONE);
        } else {
            // update the not connected message text view
            notConnectedTextView.setVisibility(View.VISIBLE);
        }

        return isConnected;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            // register internet broadcast receiver
            getActivity().registerReceiver(
                internetReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            );

            // A previous onStop that was not for a trip screen set this flag. The app is then
            // relaunched at the welcome screen, and finishAffinity finishes this activity and
            // those below it in the task.
            if (requiresRestart) {
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                startActivity(intent);
                getActivity().finishAffinity();
            }
            // Reset so the next stop is judged afresh; a trip screen opened later sets it again.
            isOpeningTrip = false;
        }
    }

    @Override
    public void onStop() {
        // unregister internet broadcast receiver

        if (getActivity() != null && internetReceiver != null) {
            // Pairs with the registration in onStart. Both check for the activity, so registration
            // and unregistration stay balanced while it is attached at both points.
            getActivity().unregisterReceiver(internetReceiver);
        }
        // Set after unregistering, unless a trip screen is opening; the next onStart sees it and
        // restarts.
        requiresRestart = !isOpeningTrip;

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create adapter for recyclerview
        adapter = new TripsListAdapter(getActivity(), this);

        // vertical list, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // bind adapter to recyclerview
        recyclerView.setAdapter(adapter);

        // Runs after initViews, so the welcome text and call button exist before the presenter
        // fills, shows or hides them.
        presenter.initWelcome();
        // Initial load; the spinner posted in initViews shows until showTrips is called.
        presenter.requestTrips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending trip requests so their results are not delivered to this destroyed
        // view.
        presenter.onDestroy();
    }

    @Override
    public void showTrips(List<TripObject> trips) {
        // A null list, sent when the request fails, keeps the current rows, while a real list
        // replaces them. Because addTrip prepends, a server order of A, B, C appears as C, B, A.
        if (trips != null) {
            adapter.clear();
            for (TripObject trip : trips) {
                adapter.addTrip(trip);
            }
        }
        // Stops the spinner whether or not trips arrived.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void goToMapNavigation(TripObject tripObject) {
        // pass trip data
        Gson gson = new Gson();
        // The trip is passed as JSON under the "trip" extra, the same key the code and absence
        // screens receive.
        String trip = gson.toJson(tripObject);
        Intent intent = new Intent(getActivity(), ShowLocationActivity.class);
        intent.putExtra("trip", trip);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(TripObject tripObject) {
        // Offline taps only show a toast. Online, a started trip is refused; an unstarted GPS trip
        // with no GPS id goes first to the code screen, and any other trip goes straight to the
        // absence screen.
        if (isConnected) {
            if (tripObject.isStarted()) {
                showAlert(R.string.trip_already_started);
            } else {
                // check type of trip
                if (tripObject.isFromGps() && tripObject.getGpsId() == null) {
                    showEnterCodeScreen(tripObject);
                } else {
                    showAbsenceScreen(tripObject);
                }
            }
        } else {
            showNotConnectedAlert();
        }
    }

    private void showEnterCodeScreen(TripObject tripObject) {
        Gson gson = new Gson();
        String trip = gson.toJson(tripObject);
        Intent intent = new Intent(getActivity(), ScanCodeActivity.class);
        intent.putExtra("trip", trip);
        // Set before starting so the onStop this launch causes does not flag a restart.
        isOpeningTrip = true;
        startActivityForResult(intent, SCAN_CODE_REQUEST_CODE);
    }

    private void showAbsenceScreen(TripObject tripObject) {
        Gson gson = new Gson();
        String trip = gson.toJson(tripObject);
        Intent intent = new Intent(getActivity(), AbsenceActivity.class);
        intent.putExtra("trip", trip);
        // Same guard as for the code screen, so leaving for the absence screen does not trigger a
        // restart on return.
        isOpeningTrip = true;
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful code screen result, the returned trip JSON is decoded and fed back
        // through onClick. If the trip now carries a GPS id it goes to the absence screen;
        // otherwise it goes to the code screen again.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE_REQUEST_CODE) {
            String tripString = data.getStringExtra("trip");
            Gson gson = new Gson();
            TripObject tripObject = gson.fromJson(tripString, TripObject.class);
            onClick(tripObject);
        }

    }

    private void showAlert(int stringId) {
        Toast.makeText(getActivity(), stringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateWelcome(String welcome) {
        // A first name N gives the welcome text, one space, then N.
        welcome = getString(R.string.welcome) + " " + welcome;
        welcomeTextView.setText(welcome);
    }

    @Override
    public void callNumber(String number) {
        // Asks for confirmation first. DeviceUtils dials the number only on the positive button,
        // and cancel just closes the dialog.
        new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.call_title) + " " + number + " ?")
            .setPositiveButton(getString(R.string.call), (dialogInterface, i) -> {
                DeviceUtils.callNumber(getActivity(), number);
            })
            .setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
            })
            .show();
    }

    @Override
    public void hideCallButton() {
        // The button and its icon are hidden together using GONE, so neither keeps its space in
        // the layout.
        callButton.setVisibility(View.GONE);
        callSchoolImage.setVisibility(View.GONE);
    }

    @Override
    public void showCallButton() {
        callButton.setVisibility(View.VISIBLE);
        callSchoolImage.setVisibility(View.VISIBLE);
    }
}
