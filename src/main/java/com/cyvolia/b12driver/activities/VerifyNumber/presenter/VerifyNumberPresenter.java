/*
 * Presenter that drives number verification as two chained network calls. verifyNumber shows
 * progress and sends the code. On success it stores the returned password and profile, then
 * requests an access token using the number cached by setUserNumber and the password it just
 * saved, and finally tells the view to move on. Both calls run on the IO scheduler, deliver
 * results on the main-thread scheduler and are held in one CompositeDisposable that onDestroy
 * disposes. setView must be called before verifyNumber, because the first step calls the view
 * without a null check.
 */
package com.cyvolia.b12driver.activities.VerifyNumber.presenter;

import com.cyvolia.b12driver.R;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberInterface;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.api.VerifyResponseObject;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

public class VerifyNumberPresenter implements VerifyNumberInterface.Presenter {

    private VerifyNumberInterface.Model model;
    private BaseSchedulerProvider schedulerProvider;
    /**
     * Collects both request subscriptions so onDestroy can cancel any still in flight; once this
     * is disposed, any subscription added later is disposed right away.
     */
    private CompositeDisposable disposables;
    private VerifyNumberInterface.View view;
    /**
     * Filled only by setUserNumber and used as the username for the token request.
     */
    private String userNumber;

    public VerifyNumberPresenter(BaseSchedulerProvider schedulerProvider, VerifyNumberInterface.Model model) {
        this.schedulerProvider = schedulerProvider;
        this.disposables = new CompositeDisposable();
        this.model = model;
    }

    @Override
    public void verifyNumber(String code) {
        verifyUser(code);
    }

    private void verifyUser(String code) {
        view.showProgressBar();
        disposables.add(model.verifyNumber(code)
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<VerifyResponseObject>() {
                    @Override
                    public void onSuccess(VerifyResponseObject responseObject) {
                        // A response with success false means the code was rejected and shows the
                        // wrong-code alert; only failed calls reaching onError show the
                        // network-error alert.
                        if (responseObject.getSuccess()) {
                            String password = responseObject.getData().getPassword();
                            // The password must be saved before getToken runs, because getToken
                            // reads it back from the model rather than taking it as an argument.
                            model.savePassword(password);
                            model.saveProfile(responseObject.getData().getProfile());
                            // The progress bar stays visible here; it is hidden only if the token
                            // request fails.
                            getToken();
                        } else {
                            if (view != null) {
                                view.hideProgressBar();
                                view.showAlert(R.string.wrong_verification_code);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            view.showAlert(R.string.network_error);
                        }
                    }
                }));
    }


    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    @Override
    public void setView(VerifyNumberInterface.View view) {
        this.view = view;
    }

    /**
     * Uses the cached userNumber, so if setUserNumber never ran, the field's default null is
     * passed as the username.
     */
    private void getToken() {
        String password = model.getPassword();
        disposables.add(model.getToken(userNumber, password)
                .subscribeOn(schedulerProvider.getIOScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<TokenObject>() {
                    @Override
                    public void onSuccess(TokenObject tokenObject) {
                        // If no view is set, the token is neither saved nor acted on.
                        if (view != null) {
                            model.saveAccessToken(tokenObject.getAccessToken());
                            view.showNextView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            view.showAlert(R.string.network_error);
                        }
                    }
                }));
    }

    @Override
    public void setUserNumber() {
        // Reads the number once; a later change in preferences is not seen until this runs again.
        userNumber = model.getUserNumber();
    }
}
