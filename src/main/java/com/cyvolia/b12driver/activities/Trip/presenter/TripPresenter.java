/*
 * Runs a trip screen: it shows or fetches the trip's students, ends the trip, sends student status
 * and student location changes to the server, and appends each event to a log kept by the model
 * under the trip instance id. Every network chain subscribes on the IO scheduler and delivers on
 * the main thread, and all of them share one CompositeDisposable that onDestroy clears. Ending a
 * trip is a chain of steps: read the current location, send it if found, send the end request with
 * the battery level, log the result, upload the collected log, then stop the location service and
 * move to the next view. setView must come before setTrip, because setTrip and the actions it can
 * start call the view without a null check.
 */
package com.cyvolia.b12driver.activities.Trip.presenter;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Trip.TripInterface;
import com.cyvolia.b12driver.main.constants.SessionConstants;
import com.cyvolia.b12driver.main.objects.StudentAddressObject;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.utils.DateUtils;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Date;
import java.util.List;

import retrofit2.HttpException;

/**
 * Presenter side of TripInterface; the view is held directly, and the Rx callbacks check it for
 * null before using it.
 */
public class TripPresenter implements TripInterface.Presenter {

    /**
     * Used only to read the current location and the battery level.
     */
    private Context context;
    private TripInterface.Model model;
    private TripInterface.View view;

    /**
     * Null until setTrip runs; the public actions check it and do nothing while it is null.
     */
    private TripObject tripObject;

    //Rx
    private CompositeDisposable disposables;
    /**
     * Supplies the IO scheduler each chain subscribes on and the main-thread scheduler each chain
     * observes on, so callbacks that touch the view run on the main thread.
     */
    private BaseSchedulerProvider scheduler;

    public TripPresenter(Context context, TripInterface.Model model, BaseSchedulerProvider scheduler) {
        this.context = context;
        this.model = model;
        this.scheduler = scheduler;

        // Holds every subscription this presenter makes; once it is disposed, RxJava disposes
        // anything added to it at once, so actions started after onDestroy never deliver.
        disposables = new CompositeDisposable();
    }

    @Override
    public void setView(TripInterface.View view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so their callbacks no longer reach the view.
        disposables.dispose();
    }

    @Override
    public void setTrip(TripObject tripObject) {
        this.tripObject = tripObject;

        // Students already on the trip are shown as they are; a null or empty list starts a fetch
        // instead.
        if(tripObject.getStudents() != null && tripObject.getStudents().size() > 0) {
            view.showStudents(tripObject.getStudents());
        } else {
            getStudents();
        }

        // Runs right after the fetch is started, so an old trip can begin ending while the student
        // list is still loading.
        checkIfTripIsOld();
    }

    private void checkIfTripIsOld() {
        if(tripObject.getCreated() != null) {
            // Example: if this returns 13 for a trip created the previous day, 13 > 12 and the
            // trip is ended; a result of exactly 12 keeps it running.
            long hoursBetweenTwoDates = DateUtils.getHoursBetweenTwoDates(tripObject.getCreated(), new Date());

            // if trip was already on for more than 12 hours - end it.
            if(hoursBetweenTwoDates > 12) {
                view.showAlert(R.string.trip_already_ended);
                // Ends the trip through the same path as the button, including the location lookup
                // and the log upload.
                endTripButtonPressed();
            }
        }
    }

    /**
     * Fetches the trip's students by trip id and stores them on the trip before showing them.
     */
    private void getStudents() {
        view.showProgressBar();

        disposables.add(model.getTripStudents(tripObject.getTripId())
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<List<StudentObject>>() {
                    @Override
                    public void onSuccess(List<StudentObject> studentObjects) {
                        if(view != null) {
                            view.hideProgressBar();

                            // Other trips keep whatever attended value the server sent.
                            if(tripObject.isMorning()) {

                                // On a morning trip every student starts as attended.
                                for(StudentObject student: studentObjects) {
                                    student.setAttended(true);
                                }
                            }

                            // Stored on the trip so the list is also available through
                            // getTripObject.
                            tripObject.setStudents(studentObjects);
                            view.showStudents(studentObjects);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            view.hideProgressBar();

                            // Only HTTP errors whose code is in EXPIRED_SESSION_CODES give the
                            // user feedback; any other failure just hides the progress bar and no
                            // students are shown.
                            if(e instanceof HttpException && SessionConstants.EXPIRED_SESSION_CODES.contains(((HttpException) e).code())) {
                                view.showSessionExpiredAlert();
                            }
                        }
                    }
                }));
    }

    @Override
    public void clearUser() {
        view.showProgressBar();

        // Both outcomes send the user to log in again, so a failed local clear never leaves the
        // user stuck on this screen.
        disposables.add(model.clearUser()
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if(view != null) {
                            view.reLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            view.reLogin();
                        }
                    }
                }));
    }

    @Override
    public void endTripButtonPressed() {
        // With no trip set, nothing happens and no progress bar is shown.
        if(tripObject != null) {
            view.showProgressBar();

            // A found location is sent to the server before the end request; without one, the trip
            // is ended with a null location.
            LocationUtils.getCurrentLocation(context, location -> {
                if(location != null) {
                    updateTripLocation(tripObject, location);
                } else {
                    endTrip(null);
                }
            });
        }
    }

    private void endTrip(Location location) {

        // Read once here and passed to the end request; the same value is logged on success.
        int batteryPercentage = DeviceUtils.getBatteryPercentage(context);

        disposables.add(model.endTrip(tripObject, batteryPercentage, location)
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // These entries are written before uploadTripLog reads model.getTripLog(),
                        // so the upload can include the battery level and the end marker.
                        addBatteryPercentToLogFile(batteryPercentage);

                        addToLogFile(tripObject);

                        uploadTripLog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the trip stays open and the progress bar is hidden, so the
                        // user can press end again.
                        if(view != null) {
                            view.hideProgressBar();

                            // add failed end trip request to log file.
                            addErrorToLogFile(tripObject, e);

                            if(e instanceof HttpException && SessionConstants.EXPIRED_SESSION_CODES.contains(((HttpException) e).code())) {
                                view.showSessionExpiredAlert();
                            } else {
                                view.showAlert(R.string.network_error);
                            }
                        }
                    }
                }));
    }

    private void addErrorToLogFile(TripObject tripObject, Throwable e) {
        // Example line for an HTTP failure: the header date, "trip end request failed: ", the
        // message, then " , 500 , " and the HTTP message; other errors stop after the message.
        String error = DateUtils.getLogHeaderDate() + "trip end request failed: ";
        error += e.getMessage();

        if(e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            error += " , ";
            error += exception.code();
            error += " , ";
            error += exception.message();
        }

        model.addToLogFile(tripObject.getTripInstanceId(), error);
    }

    /**
     * Logged only after the end request succeeds.
     */
    private void addBatteryPercentToLogFile(int batteryPercentage) {
        String batteryPercentageText = DateUtils.getLogHeaderDate() + "battery percent: " + batteryPercentage;
        model.addToLogFile(tripObject.getTripInstanceId(), batteryPercentageText);
    }

    private void addToLogFile(TripObject tripObject) {
        String tripEnded = DateUtils.getLogHeaderDate() + "trip ended";
        model.addToLogFile(tripObject.getTripInstanceId(), tripEnded);
    }

    /**
     * Upload needs both an id and a log from the model; if either is null, the upload is skipped
     * and ending finishes at once.
     */
    private void uploadTripLog() {
        // The id comes from the model, not from tripObject, and is used both for the
        // location-issue check and for the upload.
        String instanceId = model.getTripId();
        List<String> tripLog = model.getTripLog();

        if(instanceId != null && tripLog != null) {

            // The model decides, per instance id, whether the upload marks the trip as failed
            // because of location, and the flag is sent with the log.
            boolean markAsFailedBecauseOfLocation = model.isMarkWithLocationIssue(instanceId);

            disposables.add(model.uploadTripLog(instanceId, tripLog, markAsFailedBecauseOfLocation)
                    .subscribeOn(scheduler.getIOScheduler())
                    .observeOn(scheduler.getMainThreadScheduler())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // Success and failure both finish ending, so a failed upload never
                            // stalls the screen.
                            afterTripLogUploaded();
                        }

                        @Override
                        public void onError(Throwable e) {
                            afterTripLogUploaded();
                        }
                    }));
        } else {
            afterTripLogUploaded();
        }
    }

    /**
     * Last step of ending a trip on every path: hides the progress bar, stops the background
     * location service and moves to the next view.
     */
    private void afterTripLogUploaded() {
        // Stop background location.

        view.hideProgressBar();
        view.stopLocationService();

        view.showNextView();
    }

    /**
     * A failed location update does not block ending; only a successful one is logged, and the
     * location is passed on to the end request either way.
     */
    private void updateTripLocation(TripObject tripObject, Location location) {
        disposables.add(model.updateTripLocation(tripObject, location)
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        addTripLocationToLogFile(tripObject, location);

                        endTrip(location);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endTrip(location);
                    }
                }));
    }

    /**
     * Writes the location text built by LocationUtils under the trip instance id.
     */
    private void addTripLocationToLogFile(TripObject tripObject, Location location) {
        String updateTripLocationLog = DateUtils.getLogHeaderDate() + "current location: ";

        updateTripLocationLog += LocationUtils.getStringFromLocation(location);

        model.addToLogFile(tripObject.getTripInstanceId(), updateTripLocationLog);
    }

    /**
     * Same pattern as the end path: the trip location is sent first, and the status update goes
     * out whether or not that succeeds.
     */
    private void updateTripLocationForStudentStatus(TripObject tripObject, StudentObject studentObject, Location location) {
        disposables.add(model.updateTripLocation(tripObject, location)
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        updateStudentStatusOnServer(studentObject, location);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateStudentStatusOnServer(studentObject, location);
                    }
                }));
    }

    @Override
    public void updateStudentStatus(StudentObject studentObject) {
        // With no trip set, the status change is not sent or logged; no progress bar is shown on
        // this path.
        if(tripObject != null) {
            // Without a location, the status is sent with a null location.
            LocationUtils.getCurrentLocation(context, location -> {
                if(location != null) {
                    updateTripLocationForStudentStatus(tripObject, studentObject, location);
                } else {
                    updateStudentStatusOnServer(studentObject, null);
                }
            });
        }
    }

    /**
     * Sends the status from the student object as it is when called; success logs the change with
     * no error, and failure logs it with the error and alerts the user.
     */
    private void updateStudentStatusOnServer(StudentObject studentObject, Location location) {
        disposables.add(model.updateStudentStatus(tripObject, studentObject, location)
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        addStudentStatusToLogFile(studentObject, null);

                        Log.d("reached", "reached");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged only while a view is attached, unlike the success
                        // path, which always logs.
                        if (view != null) {
                            addStudentStatusToLogFile(studentObject, e);

                            if (e instanceof HttpException && SessionConstants.EXPIRED_SESSION_CODES.contains(((HttpException) e).code())) {
                                view.showSessionExpiredAlert();
                            } else {
                                view.showAlert(R.string.network_error);
                            }
                        }
                    }
                }));
    }

    /**
     * Format: header date, "student status change to: ", the onboarding state, " for student: ",
     * the id, and on failure " failed with error: " plus the message, with code and HTTP message
     * for HTTP errors.
     */
    private void addStudentStatusToLogFile(StudentObject studentObject, Throwable error) {
        if(tripObject != null) {
            String studentStateText = DateUtils.getLogHeaderDate() + "student status change to: ";
            studentStateText += studentObject.isOnboardingState();
            studentStateText += " for student: ";
            studentStateText += studentObject.getStudentId();

            if(error != null) {
                studentStateText += " failed with error: ";
                studentStateText += error.getMessage();

                if(error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    studentStateText += " , ";
                    studentStateText += httpException.code();
                    studentStateText += " , ";
                    studentStateText += httpException.message();
                }
            }

            model.addToLogFile(tripObject.getTripInstanceId(), studentStateText);
        }
    }

    @Override
    public TripObject getTripObject() {
        return tripObject;
    }

    @Override
    public void updateStudentLocation(StudentObject studentObject, LatLng latLng) {
        // With no trip set, the new location is dropped and nothing is shown.
        if(tripObject != null) {
            view.showProgressBar();

            disposables.add(model.updateStudentLocation(tripObject, studentObject, latLng)
                    .subscribeOn(scheduler.getIOScheduler())
                    .observeOn(scheduler.getMainThreadScheduler())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            if(view != null) {
                                view.hideProgressBar();

                                // The message is chosen before the local address changes, so it
                                // reflects the state before this update: a missing address or an
                                // address id of 0 gives location_was_set, and any other id gives
                                // location_was_updated.
                                if (studentObject.getStudentAddress() != null && studentObject.getStudentAddress().getAddressId() != 0) {
                                    view.showAlert(R.string.location_was_updated);
                                } else {
                                    view.showAlert(R.string.location_was_set);
                                }

                                // The coordinates are copied to the local address only after the
                                // server accepts them; a student without one gets a new address.
                                if (studentObject.getStudentAddress() == null)
                                    studentObject.setStudentAddress(new StudentAddressObject());
                                studentObject.getStudentAddress().setLatitude(latLng.latitude);
                                studentObject.getStudentAddress().setLongitude(latLng.longitude);

                                // The view gets the same student object, already holding the new
                                // coordinates.
                                view.studentLocationUpdated(studentObject);
                                addUpdateStudentLocationToLogFile(studentObject, latLng, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(view != null) {
                                view.hideProgressBar();

                                // On failure the local address keeps its old coordinates; only the
                                // log records the attempted ones.
                                addUpdateStudentLocationToLogFile(studentObject, latLng, e);

                                if (e instanceof HttpException && SessionConstants.EXPIRED_SESSION_CODES.contains(((HttpException) e).code())) {
                                    view.showSessionExpiredAlert();
                                } else {
                                    view.showAlert(R.string.network_error);
                                }
                            }
                        }
                    }));
        }
    }

    private void addUpdateStudentLocationToLogFile(StudentObject studentObject, LatLng latLng, Throwable error) {
        if(tripObject != null) {
            // Unlike the status log, the error details here come before " for student: " and the
            // id.
            String updateStudentLocationLog = DateUtils.getLogHeaderDate() + "update student location: ";
            updateStudentLocationLog += LocationUtils.getStringFromLatlng(latLng);

            if(error != null) {
                updateStudentLocationLog += " failed with error: ";
                updateStudentLocationLog += error.getMessage();

                if(error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    updateStudentLocationLog += " , ";
                    updateStudentLocationLog += httpException.code();
                    updateStudentLocationLog += " , ";
                    updateStudentLocationLog += httpException.message();
                }
            }

            updateStudentLocationLog += " for student: ";
            updateStudentLocationLog += studentObject.getStudentId();

            model.addToLogFile(tripObject.getTripInstanceId(), updateStudentLocationLog);
        }
    }

    @Override
    public UserConfigurations getUserConfiguration() {
        // Passed straight through from the model, with no trip needed.
        return model.getUserConfigurations();
    }

    @Override
    public void addInternetConnectionToLogFile(boolean isConnectedToInternet) {
        // Connection changes are logged only while a trip is set, since entries are filed under
        // its instance id.
        if(tripObject != null) {
            String internetText = DateUtils.getLogHeaderDate() + "internet connection: ";

            if (isConnectedToInternet) {
                internetText += "connected to internet";
            } else {
                internetText += "not connected to internet";
            }

            model.addToLogFile(tripObject.getTripInstanceId(), internetText);
        }
    }

    @Override
    public void addCallNumberToLogFile(String number) {
        if(tripObject != null) {
            // The number is written to the log as given, after the header date.
            String callNumber = DateUtils.getLogHeaderDate() + "call number: " + number;
            model.addToLogFile(tripObject.getTripInstanceId(), callNumber);
        }
    }
}
