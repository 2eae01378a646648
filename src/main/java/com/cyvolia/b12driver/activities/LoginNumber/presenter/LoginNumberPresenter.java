package com.cyvolia.b12driver.activities.LoginNumber.presenter;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberInterface;
import com.cyvolia.b12driver.main.constants.PhoneNumberConstants;
import com.cyvolia.b12driver.main.objects.api.LoginResponseObject;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Checks the typed number, puts it in the international form the server expects and asks for a
 * one-time code; the number is saved only once the server accepts it.
 */
public class LoginNumberPresenter implements LoginNumberInterface.Presenter {

    private LoginNumberInterface.Model model;
    private BaseSchedulerProvider schedulerProvider;
    /**
     * Holds the pending request, so onDestroy can cancel it.
     */
    private CompositeDisposable disposables;
    private LoginNumberInterface.View view;

    public LoginNumberPresenter(BaseSchedulerProvider schedulerProvider, LoginNumberInterface.Model model) {
        this.schedulerProvider = schedulerProvider;
        this.disposables = new CompositeDisposable();
        this.model = model;
    }

    @Override
    public void setView(LoginNumberInterface.View view) {
        this.view = view;
    }

    /**
     * Assumes setView has already run. An empty or malformed number is refused without a request.
     */
    @Override
    public void validatePhoneNumber(String phoneNumber) {
        String number = normalizeNumber(phoneNumber);
        if (number == null) {
            view.showAlert(R.string.wrong_phone_number);
        } else {
            enrollUser(number);
        }
    }

    /**
     * Accepts the national number with or without its leading 0, or with the country code after
     * "+", "00" or nothing, spaces ignored; e.g. "079 123 4567" and "+962791234567" both give
     * "00962791234567". Returns null for anything else: the national part must be 9 digits
     * starting with 7.
     */
    private String normalizeNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String number = phoneNumber.replaceAll("\\s", "");
        String prefix = PhoneNumberConstants.NUMBER_VALIDATION_COUNTRY_CODE;
        // The country code without its "00" international prefix, e.g. "962".
        String countryCode = prefix.substring(2);

        // The longest prefix is tried first: "00" plus the code must win before the bare code. A
        // leading "0" is stripped only when no country code matched.
        if (number.startsWith(prefix)) {
            number = number.substring(prefix.length());
        } else if (number.startsWith("+" + countryCode)) {
            number = number.substring(countryCode.length() + 1);
        } else if (number.startsWith(countryCode)) {
            // Only one prefix is ever removed, so whatever follows must already be the national
            // part.
            number = number.substring(countryCode.length());
        } else if (number.startsWith("0")) {
            number = number.substring(1);
        }

        // matches covers the whole string, so any extra character, such as a dash, also fails.
        if (!number.matches("7[0-9]{8}")) {
            return null;
        }
        // The server always receives the "00" form, however the user typed the number.
        return prefix + number;
    }

    /**
     * The progress bar stays up until the answer arrives; every path hides it.
     */
    private void enrollUser(String number) {
        view.showProgressBar();
        // The call runs on the IO scheduler and answers on the main thread, where the view may be
        // touched.
        disposables.add(model.enrollUser(number)
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<LoginResponseObject>() {
                    @Override
                    public void onSuccess(LoginResponseObject responseObject) {
                        // A refused number gets the same message as a malformed one.
                        if (responseObject.getSuccess()) {
                            // Saved before moving on, since the verify screen reads it back.
                            model.savePhoneNumber(number);
                            // The number is saved even when no view is set.
                            if (view != null) {
                                view.hideProgressBar();
                                view.showNextView(true);
                            }
                        } else if (view != null) {
                            view.hideProgressBar();
                            view.showAlert(R.string.wrong_phone_number);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport, HTTP or parsing failure shows the same network error.
                        if (view != null) {
                            view.hideProgressBar();
                            view.showAlert(R.string.network_error);
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // After dispose no callback runs. Anything added to a disposed CompositeDisposable is
        // disposed at once.
        disposables.dispose();
    }
}
