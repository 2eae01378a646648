/*
 * Dagger module that binds the trips list presenter and model interfaces to their concrete
 * classes. The presenter receives the model built by provideModel, and preferences and the API
 * service come from elsewhere in the graph.
 */
package com.cyvolia.b12driver.activities.TripsList;

import com.cyvolia.b12driver.activities.TripsList.model.TripsListModel;
import com.cyvolia.b12driver.activities.TripsList.presenter.TripsListPresenter;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class TripsListModule {

    /**
     * There is no scope annotation, so each request builds a fresh presenter.
     */
    @Provides
    public TripsListInterface.Presenter providePresenter(TripsListInterface.Model model, BaseSchedulerProvider scheduler) {
        return new TripsListPresenter(model, scheduler);
    }

    @Provides
    public TripsListInterface.Model provideModel(LocalInterface.Preferences preferences, ApiService apiService) {
        return new TripsListModel(preferences, apiService);
    }
}
