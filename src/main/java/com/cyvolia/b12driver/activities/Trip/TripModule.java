/*
 * Dagger module that tells the graph how to build the trip Model and Presenter: provideModel wraps
 * preferences, ApiService and ApiRequests in a TripModel, and providePresenter wraps a Context,
 * that Model and a scheduler provider in a TripPresenter.
 */
package com.cyvolia.b12driver.activities.Trip;

import android.content.Context;

import com.cyvolia.b12driver.activities.Trip.model.TripModel;
import com.cyvolia.b12driver.activities.Trip.presenter.TripPresenter;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class TripModule {


    /**
     * Unscoped, so every injection of the Presenter builds a new TripPresenter.
     */
    @Provides
    public TripInterface.Presenter providePresenter(Context context, TripInterface.Model model, BaseSchedulerProvider schedulerProvider) {
        return new TripPresenter(context, model, schedulerProvider);
    }


    @Provides
    public TripInterface.Model provideModel(LocalInterface.Preferences preferences, ApiService apiService, ApiRequests apiRequests) {
        return new TripModel(preferences, apiService,apiRequests);
    }


}
