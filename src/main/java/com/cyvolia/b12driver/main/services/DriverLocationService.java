/*
 * Runs as a foreground service that receives the driver's location fixes from the fused location
 * provider. Each accurate enough fix is posted on the location event bus, and while the trip has a
 * tracking id it is also sent as a local broadcast and uploaded to the server. Trip settings
 * arrive in the start intent or later through the trip event bus, and each new trip asks for
 * location updates again with that trip's intervals and distance. A connectivity receiver keeps a
 * shared connected flag that gates uploads. Both kinds of failure go through counters in
 * playAudio, which log each failure and sound an alarm when they repeat.
 */
package com.cyvolia.b12driver.main.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.events.DriverTripEventBus;
import com.cyvolia.b12driver.main.events.LocationEventBus;
import com.cyvolia.b12driver.main.objects.DriverTrip;
import com.cyvolia.b12driver.main.objects.TripConfigurationsObject;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiRequestsImpl;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.repository.local.LocalPreferences;
import com.cyvolia.b12driver.main.utils.DateUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.cyvolia.b12driver.main.utils.scheduler.SchedulerProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

/**
 * This Service get the driver's location in background
 */

public class DriverLocationService extends Service {

    /**
     * Created on the first start that has a location permission and location turned on, then
     * reused.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Built once and reused for every request, so stopLocationUpdates can remove it and a later
     * request with new trip settings goes to the same callback.
     */
    private LocationCallback mLocationCallback;
    /**
     * Starts as "no trip", so getLocationRequest uses default settings and nothing is uploaded
     * until a trip arrives by intent or event.
     */
    private DriverTrip driverTrip = new DriverTrip(false, null, null, null);
    private BroadcastReceiver internetReceiver;
    LocalInterface.Preferences preferences;
    ApiRequests apiRequests = new ApiRequestsImpl();
    BaseSchedulerProvider scheduler = new SchedulerProvider();
    private CompositeDisposable disposables;
    /**
     * Shared alarm player; stopAudio releases it and sets it to null.
     */
    MediaPlayer mp = new MediaPlayer();
    /**
     * Starts true so uploads go ahead before any connectivity broadcast reports otherwise.
     */
    private boolean isConnected = true;
    /**
     * The "1" fields track failures reported as type 1 by playAudio: connectivity loss or a
     * missing tracking id.
     */
    private boolean hasLocationUpdateIssue1 = false;
    private int locationUpdateIssueCounter1 = 0;
    /**
     * Read from trip settings by initConfig; a value of zero turns off counting and the sound for
     * failed uploads (type 2).
     */
    private int locationUpdateIssueSeconds = 0;//in seconds

    private int locationUpdateIssueLogSeconds = 0;//in seconds
    /**
     * The "2" fields track failed server uploads, which are reported as type 2.
     */
    private boolean hasLocationUpdateIssue2 = false;
    private int locationUpdateIssueCounter2 = 0;
    /**
     * Read from trip settings; a value of zero turns off counting and the sound for type 1 issues.
     */
    private int locationUpdateIssueMaxCounter = 0;

    /**
     * Intent actions that onStartCommand handles; MAIN_ACTION is set only on the intent that the
     * notification opens.
     */
    public static interface ACTION {
        String MAIN_ACTION = "com.cyvolia.b12driver.foregroundservice.action.main";
        String STARTFOREGROUND_ACTION = "com.cyvolia.b12driver.foregroundservice.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.cyvolia.b12driver.foregroundservice.action.stopforeground";
    }

    /**
     * Id passed to startForeground for the ongoing notification.
     */
    interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new LocalPreferences(this);
        disposables = new CompositeDisposable();
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent; that case, like
        // any unknown action, does nothing and leaves the service without updates or a foreground
        // notification.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION.STARTFOREGROUND_ACTION)) {
                DriverTrip trip = intent.getParcelableExtra("driver_trip");
                if (trip != null) {
                    driverTrip = trip;
                    // Thresholds are read only here, so a trip that arrives later on the event bus
                    // changes the location request but keeps these thresholds.
                    initConfig();
                }
                Intent notificationIntent = new Intent(this, WelcomeActivity.class);
                notificationIntent.setAction(ACTION.MAIN_ACTION);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                Notification notification;
                // From Android O a builder needs a channel id, so the channel is registered first;
                // older versions use the builder without a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "push2";
                    String channelName = "foreground_push";
                    String id = createNotificationChannel(NOTIFICATION_CHANNEL_ID, channelName);
                    notification =
                            new Notification.Builder(this, id)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setTicker(getString(R.string.app_name))
                                    .setContentText("Active")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(icon)
                                    .setContentIntent(pendingIntent)
                                    .setOngoing(true).build();
                } else {
                    notification =
                            new Notification.Builder(this).setContentTitle(getString(R.string.app_name))
                                    .setTicker(getString(R.string.app_name))
                                    .setContentText("Active")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(icon)
                                    .setContentIntent(pendingIntent)
                                    .setOngoing(true).build();
                }
                startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE,
                        notification);

                // Uses the trip just taken from the intent, or the previous trip if the intent
                // carried none.
                startLocationUpdates();
                // Each start action registers a new receiver in place of the one before, which is
                // unregistered first; onDestroy unregisters the last one.
                initInternetReceiver();
            } else if (intent.getAction().equals(ACTION.STOPFOREGROUND_ACTION)) {
                // Clears the trip so late callbacks see no tracking id and make no upload.
                driverTrip = new DriverTrip(false, null, null, null);
                stopLocationUpdates();
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    /**
     * Copies the three issue thresholds from the trip settings; with no settings the fields keep
     * their earlier values, which are zero until a trip with settings arrives.
     */
    private void initConfig() {
        if (driverTrip != null) {
            TripConfigurationsObject tripConfigurationsObject = driverTrip.getTripConfigurationsObject();
            if (tripConfigurationsObject != null) {
                locationUpdateIssueSeconds = tripConfigurationsObject.getInternetIssueTimeout();
                locationUpdateIssueLogSeconds = tripConfigurationsObject.getInternetIssueLogTimeout();
                locationUpdateIssueMaxCounter = tripConfigurationsObject.getBroadcastLocationIssueMaxCounter();
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (service != null) {
            service.createNotificationChannel(notificationChannel);
        }
        // Returns the id unchanged so the caller builds the notification on the channel it just
        // registered.
        return channelId;
    }

    /**
     * The old receiver is unregistered first; registering again without that would leave two
     * receivers, each running the check on every network change.
     */
    private void initInternetReceiver() {
        if (internetReceiver != null) {
            unregisterReceiver(internetReceiver);
        }
        internetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkInternetConnection();
            }
        };
        registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the active network on every connectivity broadcast, stores the result in isConnected
     * for saveToTrackTrips, and logs it. The alarm stops in both cases, and a lost connection then
     * counts as a type 1 issue. Reconnecting does not reset the counters; only a successful upload
     * does.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        } else {
            activeNetwork = null;
        }
        // isConnectedOrConnecting treats a network that is still connecting as connected, so
        // uploads resume at that point.
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        addInternetConnectionToLogFile(isConnected);
        if (isConnected) {
            stopAudio();
        } else {
            stopAudio();
            playAudio(1);
        }
        return isConnected;
    }

    /**
     * Logs nothing until the trip has an instance id, because the log file is keyed by it. Example
     * message: the header date followed by "internet connection: not connected to internet".
     */
    private void addInternetConnectionToLogFile(boolean isConnected) {
        if (driverTrip != null && driverTrip.getTripInstanceId() != null) {
            String message = DateUtils.getLogHeaderDate() + "internet connection: ";
            if (isConnected) {
                message += "connected to internet";
            } else {
                message += "not connected to internet";
            }
            preferences.addToLogFile(driverTrip.getTripInstanceId(), message);
        }
    }

    /**
     * Any value other than 1 logs the type 2 counter.
     */
    private void addCounterToLogFile(int usedCounter) {
        if (driverTrip != null && driverTrip.getTripInstanceId() != null) {
            String message = DateUtils.getLogHeaderDate();
            if (usedCounter == 1) {
                message += "internet type 1 counter is: " + locationUpdateIssueCounter1;
            } else {
                message += "internet type 2 counter is: " + locationUpdateIssueCounter2;
            }
            preferences.addToLogFile(driverTrip.getTripInstanceId(), message);
        }
    }

    /**
     * Each DriverTrip posted on the bus replaces the current trip and asks for updates again. The
     * subscription is held in disposables and ends in onDestroy. Errors are ignored, and since an
     * error ends an Rx stream, no later trips would be received after one.
     */
    private void registerReceivers() {
        disposables.add(DriverTripEventBus.getInstance().getEvent()
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableObserver<DriverTrip>() {
                    @Override
                    public void onNext(DriverTrip tripEvent) {
                        modifyLocationRequest(tripEvent);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private Notification getForegroundNotification() {
        Intent notificationIntent = new Intent(this, WelcomeActivity.class);
        notificationIntent.setAction(DriverLocationService.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Notification.BigTextStyle textStyle = new Notification.BigTextStyle()
                .bigText(getString(R.string.app_name));

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification =
                    new Notification.Builder(this, "new_channel")
                            .setStyle(textStyle)
                            .setContentTitle(getString(R.string.app_name))
                            .setTicker(getString(R.string.app_name))
                            .setContentText("Active")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(icon)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true).build();
        } else {
            notification =
                    new Notification.Builder(this).setStyle(textStyle)
                            .setContentTitle(getString(R.string.app_name))
                            .setTicker(getString(R.string.app_name))
                            .setContentText("Active")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(icon)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true).build();
        }
        return notification;
    }

    /**
     * Can be called again for each new trip: the callback is made once, and the new request uses
     * the settings from getLocationRequest. Without fine or coarse permission, or with location
     * turned off, it requests nothing and returns quietly.
     */
    protected void startLocationUpdates() {
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location lastLocation = locationResult.getLastLocation();
                    if (lastLocation != null) {
                        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        // A fix goes on only when its accuracy radius in meters is strictly below
                        // the trip's limit. For example, with a limit of 20 a fix of 12 passes and
                        // a fix of 25 is dropped.
                        if (lastLocation.getAccuracy() < driverTrip.getTripConfigurationsObject().getLocationAccuracy()) {
                            broadcastNewLocation(lastLocation);
                            updateLocationOnServer(latLng);
                        }

                    }
                }
            };
        }
        // Can we access the user's current location?
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // have the necessary location permissions.
            if (LocationUtils.isLocationEnabled(this)) {
                if (mFusedLocationClient == null) {
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                }
                // A null looper delivers callbacks on the calling thread's looper, which here is
                // the main thread.
                mFusedLocationClient.requestLocationUpdates(getLocationRequest(), mLocationCallback, null);
            }
        }

    }

    /**
     * With no trip or no settings, the request keeps the library defaults. A max wait time lets
     * the provider batch fixes, and the callback uses only the last fix of each batch.
     */
    private LocationRequest getLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        if (driverTrip.isHasTrip()) {
            TripConfigurationsObject tripConfigurationsObject = driverTrip.getTripConfigurationsObject();
            if (tripConfigurationsObject != null) {
                locationRequest.setInterval(tripConfigurationsObject.getTripUpdateInterval());
                locationRequest.setMaxWaitTime(tripConfigurationsObject.getTripSlowestInterval());
                locationRequest.setFastestInterval(tripConfigurationsObject.getTripFastestInterval());
                locationRequest.setPriority(tripConfigurationsObject.getLocationPriority());
                locationRequest.setSmallestDisplacement(tripConfigurationsObject.getTripLocationDistance());
            }
        }
        return locationRequest;
    }

    /**
     * Replaces the whole trip, so the next location request and every later upload use the new
     * trip.
     */
    private void modifyLocationRequest(DriverTrip event) {
        driverTrip = event;
        startLocationUpdates();
    }

    private void broadcastNewLocation(Location lastLocation) {
        LocationEventBus.getInstance().postEvent(lastLocation);
    }

    /**
     * Does nothing if updates were never started.
     */
    protected void stopLocationUpdates() {
        if (mFusedLocationClient != null && mLocationCallback != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void updateLocationOnServer(LatLng latLng) {

        // The local broadcast and the upload happen only while a tracking id exists. Fixes without
        // a trip are still posted on the event bus.
        if (driverTrip.getTrackingId() != null) {
            Intent intent = new Intent("location");
            // You can also include some extra data.
            intent.putExtra("location", latLng);
            // Receivers get the LatLng under the key "location" on the action "location".
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            saveToTrackTrips(latLng);
        }

    }

    /**
     * Uploads only while connected. While offline the fix is dropped without a log entry, because
     * checkInternetConnection has already counted the loss. On success the alarm stops and both
     * issue states reset, so the next failure of either type starts again at counter 0.
     */
    private void saveToTrackTrips(final LatLng latLng) {
        final String trackingId = driverTrip.getTrackingId();
        if (trackingId != null && !trackingId.isEmpty()) {
            if (isConnected) {
                disposables.add(apiRequests.saveToTrackTrips(trackingId, latLng)
                        .subscribeOn(scheduler.getIOScheduler())
                        .observeOn(scheduler.getMainThreadScheduler())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                // delete removes the finished observer without disposing it, so
                                // the composite does not grow with every upload.
                                disposables.delete(this);
                                addTripLocationToLogFile(latLng, null);
                                if (mp != null && mp.isPlaying()) {
                                    stopAudio();
                                }
                                hasLocationUpdateIssue1 = false;
                                locationUpdateIssueCounter1 = 0;
                                hasLocationUpdateIssue2 = false;
                                locationUpdateIssueCounter2 = 0;
                            }

                            @Override
                            public void onError(Throwable e) {
                                disposables.delete(this);
                                addTripLocationToLogFile(latLng, e);
                                // Stops any sound first, then counts the failure as type 2.
                                stopAudio();
                                playAudio(2);
                            }
                        }));
            }
        } else {
            // A missing or empty tracking id counts as a type 1 issue, the same as lost
            // connectivity.
            if (trackingId == null) {
                addTripLocationToLogFile(latLng, new Throwable("trip id is null"));
            } else {
                addTripLocationToLogFile(latLng, new Throwable("trip id is empty"));
            }
            stopAudio();
            playAudio(1);
        }
    }

    /**
     * A null throwable means the upload succeeded. Example for an HTTP error: the header date,
     * "broadcast location: ", the point, " failed with error: ", the message, then " , 500 , " and
     * the status message.
     */
    private void addTripLocationToLogFile(LatLng latLng, Throwable throwable) {
        if (driverTrip != null && driverTrip.getTripInstanceId() != null) {
            String message = DateUtils.getLogHeaderDate() + "broadcast location: ";
            message += LocationUtils.getStringFromLatlng(latLng);
            if (throwable != null) {
                message += " failed with error: ";
                message += throwable.getMessage();
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    message += " , ";
                    message += httpException.code();
                    message += " , ";
                    message += httpException.message();
                }
            }
            preferences.addToLogFile(driverTrip.getTripInstanceId(), message);
        }
    }

    /**
     * Type 1 covers connectivity loss or a missing tracking id. Any other type covers failed
     * uploads. Each type keeps its own counter, which steps through 0, 1, 2, 3 and then back to 0
     * while the issue continues. The sound plays only at 2 and 3. For example, the 1st and 2nd
     * consecutive failures are only logged, the 3rd and 4th play the sound, and the 5th resets the
     * counter to 0 and is only logged.
     */
    private void playAudio(int type) {
        try {
            if (type == 1) {
                // This stays zero until initConfig reads trip settings, so type 1 issues are
                // ignored until then.
                if (locationUpdateIssueMaxCounter == 0) {
                    return;
                }
                if (hasLocationUpdateIssue1) {
                    if (locationUpdateIssueCounter1 > 2) {
                        locationUpdateIssueCounter1 = 0;
                    } else {
                        locationUpdateIssueCounter1++;
                    }
                } else {
                    locationUpdateIssueCounter1 = 0;
                }
                hasLocationUpdateIssue1 = true;
                // Counter values 0 and 1 are only logged; values 2 and 3 are logged and go on to
                // play the sound.
                if (locationUpdateIssueCounter1 < 2) {
                    addCounterToLogFile(1);
                    return;
                }
                addCounterToLogFile(1);
            } else {
                if (locationUpdateIssueSeconds == 0) {
                    return;
                }
                if (hasLocationUpdateIssue2) {
                    if (locationUpdateIssueCounter2 > 2) {
                        locationUpdateIssueCounter2 = 0;
                    } else {
                        locationUpdateIssueCounter2++;
                    }
                } else {
                    locationUpdateIssueCounter2 = 0;
                }
                hasLocationUpdateIssue2 = true;
                if (locationUpdateIssueCounter2 < 2) {
                    addCounterToLogFile(2);
                    return;
                }
                addCounterToLogFile(2);
            }
            // Reached only when the sound is going to play; it marks the trip in preferences.
            markWithLocationIssue();

            if (mp == null) {
                mp = new MediaPlayer();
            } else {
                stopAudio();
            }
            String audioUri;
            // Type 1 plays the "arrived" raw resource, and every other type plays "nearby".
            if (type == 1) {
                audioUri = "android.resource://" + getPackageName() + "/raw/arrived";
            } else {
                audioUri = "android.resource://" + getPackageName() + "/raw/nearby";
            }

            mp.setDataSource(this, Uri.parse(audioUri));
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume;
            if (audioManager != null) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Sets the music stream to its maximum before playing; flag 0 shows no volume UI.
                // Nothing here restores the earlier volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }
            // prepare runs synchronously, which is fine for a packaged raw resource.
            mp.prepare();
            mp.start();

        } catch (Exception e) {
            // Any exception during setup or playback is printed and swallowed, so a failed sound
            // does not stop tracking.
            e.printStackTrace();
        }
    }

    /**
     * Stored per trip instance id, and skipped when there is none.
     */
    private void markWithLocationIssue() {
        if (driverTrip != null && driverTrip.getTripInstanceId() != null) {
            preferences.markWithLocationIssue(driverTrip.getTripInstanceId());
        }
    }


    /**
     * A released player cannot be used again; setting it to null makes playAudio create a new one.
     */
    private void stopAudio() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending uploads, so their callbacks do not touch the player or
        // preferences after destruction; no further fixes are taken either.
        disposables.dispose();
        stopLocationUpdates();
        // release is enough here without stop.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        // The receiver exists only after a start action has run.
        if (internetReceiver != null) {
            unregisterReceiver(internetReceiver);
        }
    }
}
