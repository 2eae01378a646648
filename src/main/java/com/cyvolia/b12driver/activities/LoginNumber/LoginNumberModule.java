/*
 * Dagger module that wires the phone-number login screen. The presenter is built from a scheduler
 * provider and the model, and the model from a context, the API service and stored preferences.
 * Neither method carries a scope annotation, so each injection gets freshly built objects.
 */
package com.cyvolia.b12driver.activities.LoginNumber;

import android.content.Context;

import com.cyvolia.b12driver.activities.LoginNumber.model.LoginNumberModel;
import com.cyvolia.b12driver.activities.LoginNumber.presenter.LoginNumberPresenter;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginNumberModule {

    @Provides
    public LoginNumberInterface.Presenter providePresenter(BaseSchedulerProvider schedulerProvider, LoginNumberInterface.Model model) {
        return new LoginNumberPresenter(schedulerProvider, model);
    }

    @Provides
    public LoginNumberInterface.Model provideModel(Context context, ApiService apiService, LocalInterface.Preferences preferences) {
        return new LoginNumberModel(context, apiService, preferences);
    }
}
