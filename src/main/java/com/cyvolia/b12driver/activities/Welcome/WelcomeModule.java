/*
 * Dagger module that builds the welcome screen's model and presenter. Dagger supplies the context,
 * scheduler provider, API service and preferences, and passes the model from provideModel into
 * providePresenter.
 */
package com.cyvolia.b12driver.activities.Welcome;

import android.content.Context;

import com.cyvolia.b12driver.activities.Welcome.model.WelcomeModel;
import com.cyvolia.b12driver.activities.Welcome.presenter.WelcomePresenter;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class WelcomeModule {


    /**
     * This method is unscoped, so Dagger creates a new presenter for each injection.
     */
    @Provides
    public WelcomeInterface.Presenter providePresenter(Context context, BaseSchedulerProvider schedulerProvider, WelcomeInterface.Model model) {
        return new WelcomePresenter(context, schedulerProvider, model);
    }

    @Provides
    public WelcomeInterface.Model provideModel(Context context, ApiService apiService, LocalInterface.Preferences preferences) {
        return new WelcomeModel(context, apiService, preferences);
    }

}
