/*
 * Mediates between the trips list view and its model. requestTrips fetches on the IO scheduler and
 * delivers on the main-thread scheduler, and each subscription is tracked in one
 * CompositeDisposable that onDestroy disposes. initWelcome and callPressed read the model
 * synchronously on the caller's thread.
 */
package com.cyvolia.b12driver.activities.TripsList.presenter;

import com.cyvolia.b12driver.activities.TripsList.TripsListInterface;
import com.cyvolia.b12driver.main.objects.ProfileObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class TripsListPresenter implements TripsListInterface.Presenter {

    private TripsListInterface.View view;
    private TripsListInterface.Model model;
    private BaseSchedulerProvider scheduler;
    /**
     * Holds every trip request. Once disposed, any subscription added later is disposed at once,
     * so requests made after onDestroy do not reach the view.
     */
    private CompositeDisposable disposables;

    public TripsListPresenter(TripsListInterface.Model model, BaseSchedulerProvider scheduler) {
        this.model = model;
        this.scheduler = scheduler;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void setView(TripsListInterface.View view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    @Override
    public void requestTrips() {
        disposables.add(model.getTripsFromApi()
                .subscribeOn(scheduler.getIOScheduler())
                .observeOn(scheduler.getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<List<TripObject>>() {

                    @Override
                    public void onSuccess(List<TripObject> trips) {
                        view.showTrips(trips);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request still calls the view, passing null, so the view can
                        // stop its refresh spinner while keeping the trips it already shows.
                        view.showTrips(null);
                    }
                }));
    }

    @Override
    public void initWelcome() {
        ProfileObject profileObject = model.getProfile();
        if (profileObject != null) {
            String name = profileObject.getFirstName();
            if (name != null) {
                view.updateWelcome(name);
            }
        }

        String officerPhoneNumber = model.getOfficerPhoneNumber();
        // Both null and empty hide the call button; for example, a configuration whose MSISDN is
        // "" hides it.
        if (officerPhoneNumber != null && !officerPhoneNumber.isEmpty()) {
            view.showCallButton();
        } else {
            view.hideCallButton();
        }
    }

    @Override
    public void callPressed() {
        String officerPhoneNumber = model.getOfficerPhoneNumber();
        // The number is read again rather than cached, so a configuration change since initWelcome
        // is picked up.
        if (officerPhoneNumber != null) {
            if (view != null) {
                view.callNumber(officerPhoneNumber);
            }
        }
    }
}
