/*
 * Runs the welcome screen's startup chain. checkUser reads stored credentials, then the presenter
 * fetches and saves a token, fetches user configurations and compares the installed version with
 * the required ones. It then logs device info, fetches the current trip and finally tells the view
 * which screen to open. Each step starts the next from its callback, doing the work on the IO
 * scheduler and handling results on the main-thread scheduler. Every subscription joins one
 * CompositeDisposable that onDestroy disposes. An update dialog pauses the chain;
 * afterOptionalUpdateSkipped resumes it.
 */
package com.cyvolia.b12driver.activities.Welcome.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvolia.b12driver.activities.Welcome.WelcomeInterface;
import com.cyvolia.b12driver.main.constants.SessionConstants;
import com.cyvolia.b12driver.main.objects.AppVersionConfiguration;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.utils.DateUtils;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class WelcomePresenter implements WelcomeInterface.Presenter {

    private Context context;

    /**
     * Null until setView is called; callbacks check it before touching the screen.
     */
    private WelcomeInterface.View view;

    private WelcomeInterface.Model model;

    private BaseSchedulerProvider schedulerProvider;

    /**
     * Holds every subscription this presenter starts, so onDestroy can cancel them together.
     */
    private CompositeDisposable disposables;

    public WelcomePresenter(Context context, BaseSchedulerProvider schedulerProvider, WelcomeInterface.Model model) {
        this.context = context;
        this.schedulerProvider = schedulerProvider;
        this.disposables = new CompositeDisposable();
        this.model = model;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests. A disposed CompositeDisposable also disposes anything added
        // later, so this presenter cannot restart the chain afterwards.
        disposables.dispose();
    }

    @Override
    public void setView(WelcomeInterface.View view) {
        this.view = view;
    }

    /**
     * Check if user current available so we can get token and continue.
     */
    @Override
    public void checkUser() {
        String userNumber = model.getUserNumber();
        String pass = model.getPassword();

        // Only null counts as missing; any non-null pair is sent to the server.
        boolean userExists = userNumber != null && pass != null;

        if (userExists)
            getTokenFromServer(userNumber, pass);
        else {
            // No stored user means no server calls: the next screen opens with no current trip.
            view.hideProgressBar();
            view.showNextView(false, null);
        }

    }


    /**
     * Send the stored user details to the server to get an access token
     */
    private void getTokenFromServer(String userNumber, String password) {

        disposables.add(model.getToken(
                userNumber,
                password)
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<TokenObject>() {
                    @Override
                    public void onSuccess(TokenObject tokenObject) {
                        if (view != null) {
                            if (tokenObject != null) {
                                // The token is saved before configurations are fetched because the
                                // model builds the authorization header from the stored token.
                                model.saveAccessToken(tokenObject.getAccessToken());
                                getUserConfigurations();
                            } else {
                                // A null token stops the chain here, leaving the progress bar
                                // showing.
                                view.showNoInternetDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();

                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                // This step matches against GET_SESSION_ERROR_CODES, while the
                                // later steps use EXPIRED_SESSION_CODES.
                                if (SessionConstants.GET_SESSION_ERROR_CODES.contains(error.code())) {
                                    view.showSessionExpiredAlert();
                                    return;
                                }
                            }

                            // Any other failure, HTTP or not, ends in the no-internet dialog.
                            if (view.checkInternetConnection()) {
                                view.showNoInternetDialog();
                            } else view.showNoInternetDialog();
                        }
                    }
                })
        );

    }

    /**
     * Method to get Current App User Configurations
     */

    private void getUserConfigurations() {
        disposables.add(model.getUserConfigurations()
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<UserConfigurations>() {
                    @Override
                    public void onSuccess(UserConfigurations userConfigurations) {
                        if (view != null) {
                            if (userConfigurations != null) {
                                // Configurations are stored before the version check, so they are
                                // kept even when an update dialog halts the chain.
                                model.saveUserConfig(userConfigurations);
                                // True means no update dialog was shown, so the chain continues at
                                // once. Otherwise it waits until afterOptionalUpdateSkipped is
                                // called.
                                if (checkAppVersion(userConfigurations))
                                    afterOptionalUpdateSkipped();
                            } else view.showNoInternetDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                if (SessionConstants.EXPIRED_SESSION_CODES.contains(error.code())) {
                                    view.showSessionExpiredAlert();
                                    return;
                                }
                            }

                            if (view.checkInternetConnection()) {
                                view.showNoInternetDialog();
                            } else view.showNoInternetDialog();
                        }
                    }
                })
        );
    }

    /**
     * Get App Latest version and check version matching
     *
     * @param userConfigurations : userConfiguration Model
     * @return result OK or showDialog (optional or mandatory)
     */
    private boolean checkAppVersion(UserConfigurations userConfigurations) {
        // Returns true when no dialog is shown, including when the configuration has no version
        // block or the package lookup fails.
        AppVersionConfiguration versionConfiguration = userConfigurations.getAppVersionConfiguration();

        if (versionConfiguration != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                int version = info.versionCode;
                String mandatory = versionConfiguration.getAndroidMandatoryVersion();
                String optional = versionConfiguration.getAndroidOptionalVersion();

                // Example: with installed versionCode 40, a mandatory value of "42" shows the
                // mandatory dialog. Mandatory "38" with optional "45" shows the optional dialog.
                // If both are at or below 40, the method returns true. Mandatory is tested first,
                // so an app below both values sees only the mandatory dialog. A non-numeric string
                // makes parseInt throw NumberFormatException, which the catch below does not
                // handle.
                if (mandatory != null && version < Integer.parseInt(mandatory) && view != null) {
                    view.showMandatoryDialog();
                    return false;
                } else if (optional != null && version < Integer.parseInt(optional) && view != null) {
                    view.showOptionalDialog();
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Resumes the chain at the device-info step. The presenter also calls this itself when the
     * version check passes.
     */
    @Override
    public void afterOptionalUpdateSkipped() {
        logUserInfo();
    }

    /**
     * Send the logged-in user's device and app info to the server
     */
    private void logUserInfo() {
        disposables.add(model.logUserInfo()
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideProgressBar();
                            getCurrentTrip();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                if (SessionConstants.EXPIRED_SESSION_CODES.contains(error.code())) {
                                    view.showSessionExpiredAlert();
                                    return;
                                }
                            }
                            // A failed device-info log does not stop the chain: unless the session
                            // expired, the trip is still fetched.
                            getCurrentTrip();
                        }
                    }
                })
        );
    }


    /**
     * Get the current trip
     */
    private void getCurrentTrip() {
        disposables.add(model.getCurrentTrip()
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<TripObject>() {
                    @Override
                    public void onSuccess(TripObject tripObject) {
                        if (view != null) {
                            // The stripped trip is logged before the view navigates away.
                            addToLogFile(tripObject);
                            view.showNextView(true, tripObject);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                if (SessionConstants.EXPIRED_SESSION_CODES.contains(error.code())) {
                                    view.showSessionExpiredAlert();
                                    return;
                                }
                            }
                            // Other failures still open the next screen, flagged as having a
                            // current trip but with a null trip object.
                            view.showNextView(true, null);
                        }
                    }
                })
        );
    }


    /**
     * Builds a log line for the trip. Gson serializes it and org.json reparses it, then name,
     * guardian and address fields are removed from each active student and its trip address. The
     * result is stored under the trip instance id behind a dated header. Gson omits null fields by
     * default, so a null ActiveStudents list leaves no such key, getJSONArray throws, and nothing
     * is logged. A student without StudentTripAdress likewise aborts the whole entry.
     */
    private void addToLogFile(TripObject tripObject) {
        String header = DateUtils.getLogHeaderDate() + "GetAssistantCurrentTrip : ";

        Gson gson = new Gson();
        String json = gson.toJson(tripObject);

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray studentArray = jsonObject.getJSONArray("ActiveStudents");
            for (int i = 0; i < studentArray.length(); i++) {
                JSONObject studentObject = studentArray.getJSONObject(i);

                // Strip student names before logging
                studentObject.remove("FamilyName");
                studentObject.remove("FirstName");
                studentObject.remove("SecondName");
                studentObject.remove("ThirdName");

                JSONObject tripAddressObject = studentObject.getJSONObject("StudentTripAdress");

                // Strip guardian and address details before logging
                tripAddressObject.remove("GuardianName");
                tripAddressObject.remove("GuardianMSISDN");
                tripAddressObject.remove("AddressName");
                tripAddressObject.remove("AddressTitle");
            }

            // The stored line is the date header, then the "GetAssistantCurrentTrip : " label,
            // then the stripped JSON.
            String log = header + jsonObject.toString();

            model.addToLogFile(tripObject.getTripInstanceId(), log);

        } catch (JSONException err) {
            // A JSON failure only prints the stack trace; the caller still goes on to navigate.
            err.printStackTrace();
        }

    }

    /**
     * Clear user from local storage
     */
    @Override
    public void clearUser() {
        // Called without a null check, so setView must have run first.
        view.showProgressBar();

        // The model clears preferences while building this Completable, so the data is gone before
        // subscribeOn takes effect.
        disposables.add(model.clearUser()
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableCompletableObserver() {
                    // The user is sent to log in again whether clearing reports success or an
                    // error.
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
                })
        );
    }


}
