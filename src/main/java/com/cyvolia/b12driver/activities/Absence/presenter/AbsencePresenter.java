/*
 * Drives the pre-trip attendance screen by holding the current trip and loading its students from
 * the model when the trip arrives without any. On start it reads the device location and battery
 * level and asks the model to start the trip, then writes log entries and posts the location
 * before passing the trip to the view. Every remote call runs on the IO scheduler and reports back
 * on the main-thread scheduler, and each subscription goes into one CompositeDisposable that
 * onDestroy disposes. setView must run before setTrip, clearUser or startTrip, because those
 * methods call the view on entry with no null check.
 */
package com.cyvolia.b12driver.activities.Absence.presenter;

import android.content.Context;
import android.location.Location;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.Absence.AbsenceInterface;
import com.cyvolia.b12driver.main.constants.SessionConstants;
import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.api.ErrorObject;
import com.cyvolia.b12driver.main.objects.api.StartTripResponseObject;
import com.cyvolia.b12driver.main.utils.DateUtils;
import com.cyvolia.b12driver.main.utils.DeviceUtils;
import com.cyvolia.b12driver.main.utils.LocationUtils;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class AbsencePresenter implements AbsenceInterface.Presenter {

    private Context context;
    private AbsenceInterface.Model model;
    AbsenceInterface.View view;
    private BaseSchedulerProvider scheduler;
    /**
     * Collects every subscription made here so onDestroy can cancel them together; RxJava disposes
     * anything added to a composite that is already disposed.
     */
    private CompositeDisposable disposables;
    /**
     * Null until setTrip runs; a successful start fills in its instance id, tracking id and
     * created time, and the log helpers and getTripObject read it.
     */
    TripObject tripObject;


    public AbsencePresenter(Context context, AbsenceInterface.Model model, BaseSchedulerProvider scheduler) {
        this.context = context;
        this.model = model;
        this.scheduler = scheduler;
        disposables = new CompositeDisposable();
    }

    @Override
    public void setView(AbsenceInterface.View view) {
        this.view = view;
    }


    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    /**
     * A trip that already carries a non-empty student list is shown as is; a null or empty list
     * triggers a fetch by trip id.
     */
    @Override
    public void setTrip(TripObject tripObject) {
        this.tripObject = tripObject;
        if (tripObject.getStudents() != null && tripObject.getStudents().size() > 0) {
            view.showStudents(tripObject.getStudents());
        } else {
            getStudents();
        }
    }


    private void getStudents() {
        view.showProgressBar();
        disposables.add(model.getTripStudents(tripObject.getTripId())
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<List<StudentObject>>() {
                    @Override
                    public void onSuccess(List<StudentObject> students) {
                        if (view != null) {
                            view.hideProgressBar();
                            // On a morning trip each fetched student starts marked as attended
                            // before the list reaches the view.
                            if (tripObject.isMorning()) {
                                for (StudentObject student : students) {
                                    student.setAttended(true);
                                }
                            }
                            // Stored on the trip so startTrip and the next screen work with the
                            // same list the view shows.
                            tripObject.setStudents(students);
                            view.showStudents(students);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            // Only an HTTP error whose code is in the expired-session set leads to
                            // the session alert; any other failure just hides the progress bar.
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                int code = exception.code();
                                if (SessionConstants.EXPIRED_SESSION_CODES.contains(code)) {
                                    view.showSessionExpiredAlert();
                                    return;
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Both completion and failure end in reLogin, so the user is sent back to log in even when
     * clearing the stored user fails.
     */
    @Override
    public void clearUser() {
        view.showProgressBar();
        disposables.add(model.clearUser()
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.reLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.reLogin();
                        }
                    }
                }));
    }

    /**
     * Does nothing when no trip has been set; the location passed to the callback can be null,
     * which the success branch handles below.
     */
    @Override
    public void startTrip(List<StudentObject> checkedStudents) {
        if (tripObject != null) {
            view.showProgressBar();
            LocationUtils.getCurrentLocation(context, location -> {
                // Read once inside the callback so the same battery value is sent to the server
                // and written to the log.
                int batteryPercent = DeviceUtils.getBatteryPercentage(context);
                disposables.add(model.startTrip(tripObject, checkedStudents, batteryPercent, location)
                        .subscribeOn(scheduler.getIOScheduler())
                        .observeOn(scheduler.getMainThreadScheduler())
                        .subscribeWith(new DisposableSingleObserver<StartTripResponseObject>() {
                            @Override
                            public void onSuccess(StartTripResponseObject responseObject) {
                                // A false success flag means the server refused the start; the
                                // alert prefers the Arabic message, then the other message, then
                                // the generic network error text.
                                if (responseObject.getSuccess()) {
                                    // The instance id must be set before the log calls below,
                                    // because both log entries are keyed by it.
                                    tripObject.setTripInstanceId(responseObject.getTripInstanceId());
                                    tripObject.setTrackingId(responseObject.getTrackingId());
                                    tripObject.setCreated(new Date());
                                    addToLogFile(tripObject);
                                    addBatteryPercentToLogFile(batteryPercent);
                                    // With a location the trip position is posted first and goNext
                                    // runs after it; without one the screen moves on at once.
                                    if (location != null) {
                                        updateTripLocation(tripObject, location);
                                    } else {
                                        goNext();
                                    }
                                } else {
                                    view.hideProgressBar();
                                    ErrorObject error = responseObject.getError();
                                    if (error != null) {
                                        String message = error.getMessageAr();
                                        if (message == null) {
                                            message = error.getMessage();
                                        }
                                        if (message != null) {
                                            view.showAlert(message);
                                        } else {
                                            view.showAlert(R.string.network_error);
                                        }
                                    } else {
                                        view.showAlert(R.string.network_error);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (view != null) {
                                    view.hideProgressBar();
                                    if (e instanceof HttpException) {
                                        HttpException exception = (HttpException) e;
                                        int code = exception.code();
                                        if (SessionConstants.EXPIRED_SESSION_CODES.contains(code)) {
                                            view.showSessionExpiredAlert();
                                            return;
                                        } else {

                                            // The error body is expected to hold JSON of the form
                                            // {"Error": {"MessageAr", "MessageEn", "Code"}};
                                            // OkHttp's string() consumes the body, so it is read
                                            // only once here.
                                            Response<?> response = exception.response();
                                            if (response != null) {
                                                ResponseBody errorBody = response.errorBody();
                                                if (errorBody != null) {
                                                    try {
                                                        String body = errorBody.string();
                                                        JSONObject responseObject = new JSONObject(body);
                                                        // getJSONObject throws when "Error" is absent, so a
                                                        // body such as "{}" lands in the catch and falls
                                                        // through to the generic network alert.
                                                        JSONObject error = responseObject.getJSONObject("Error");
                                                        if (error != null) {
                                                            String message;
                                                            // optString gives null for a missing key, so the
                                                            // English message is the fallback.
                                                            message = error.optString("MessageAr", null);
                                                            if (message == null) {
                                                                message = error.optString("MessageEn", null);
                                                            }
                                                            if (message != null) {
                                                                view.showAlert(message);
                                                            } else {
                                                                view.showAlert(R.string.network_error);
                                                            }
                                                            // error code 8 leads to the active trip screen
                                                            int errorCode = error.optInt("Code");
                                                            if (errorCode == 8)
                                                                view.showActiveTrip();
                                                            // Returning here keeps the generic alert below from
                                                            // showing on top of the server's message.
                                                            return;
                                                        }
                                                    } catch (IOException | JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached for non-HTTP failures, HTTP errors with no response
                                    // or body, and bodies that fail to read or parse.
                                    view.showAlert(R.string.network_error);
                                }
                            }
                        }));
            });
        }
    }

    /**
     * Produces a log line of the header date followed by, for example, "battery percent: 57",
     * filed under the trip instance id.
     */
    final void addBatteryPercentToLogFile(int batteryPercent) {
        String batteryStatus = DateUtils.getLogHeaderDate() + "battery percent: " + batteryPercent;
        model.addToLogFile(tripObject.getTripInstanceId(), batteryStatus);
    }

    /**
     * Serializes the trip with Gson, then edits the JSON copy so the trip object itself keeps its
     * names and addresses.
     */
    final void addToLogFile(TripObject tripObject) {
        String tripStarted = DateUtils.getLogHeaderDate() + "trip started with data: ";
        String tripData = new Gson().toJson(tripObject);
        JSONObject tripJson;
        try {
            tripJson = new JSONObject(tripData);
            // getJSONArray and getJSONObject throw when "ActiveStudents" or a student's
            // "StudentTripAdress" is absent, which drops the whole log entry; removing a key that
            // is not present does nothing.
            JSONArray activeStudents = tripJson.getJSONArray("ActiveStudents");
            // strip personal student and guardian data before logging
            for (int i = 0; i < activeStudents.length(); i++) {
                JSONObject student = activeStudents.getJSONObject(i);
                student.remove("FamilyName");
                student.remove("FirstName");
                student.remove("SecondName");
                student.remove("ThirdName");
                JSONObject address = student.getJSONObject("StudentTripAdress");
                address.remove("GuardianName");
                address.remove("GuardianMSISDN");
                address.remove("AddressName");
                address.remove("AddressTitle");
            }
            String log = tripStarted + tripJson.toString();
            model.addToLogFile(tripObject.getTripInstanceId(), log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of a successful start, reached with or without a location update.
     */
    final void goNext() {
        view.hideProgressBar();
        view.showNextView(tripObject);
    }

    /**
     * Either outcome moves on to the next screen; the location is written to the log only when the
     * server accepted it.
     */
    final void updateTripLocation(TripObject tripObject, Location location) {
        disposables.add(model.updateTripLocation(tripObject, location)
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        addTripLocationToLogFile(tripObject, location);
                        goNext();
                    }

                    @Override
                    public void onError(Throwable e) {
                        goNext();
                    }
                }));
    }

    private void addTripLocationToLogFile(TripObject tripObject, Location location) {
        String header = DateUtils.getLogHeaderDate() + "current location: ";
        String data = header + LocationUtils.getStringFromLocation(location);
        model.addToLogFile(tripObject.getTripInstanceId(), data);
    }

    @Override
    public TripObject getTripObject() {
        return tripObject;
    }

    /**
     * Nothing happens when the model has no school number or the view has been cleared.
     */
    @Override
    public void callSchoolButtonPressed() {
        String schoolNumber = model.getSchoolNumber();
        if (schoolNumber != null && view != null) {
            view.callNumber(schoolNumber);
        }
    }
}
