/*
 * Dagger module that wires the verification screen. The presenter binding needs a model, and the
 * model binding builds one from a Context, the API service and local preferences. Neither method
 * carries a scope annotation here.
 */
package com.cyvolia.b12driver.activities.VerifyNumber;

import android.content.Context;

import com.cyvolia.b12driver.activities.VerifyNumber.model.VerifyNumberModel;
import com.cyvolia.b12driver.activities.VerifyNumber.presenter.VerifyNumberPresenter;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Provides;

@dagger.Module
public class VerifyNumberModule {
    @Provides
    public VerifyNumberInterface.Presenter providePresenter(BaseSchedulerProvider schedulerProvider, VerifyNumberInterface.Model model) {
        return new VerifyNumberPresenter(schedulerProvider, model);
    }

    @Provides
    public VerifyNumberInterface.Model provideModel(Context context, ApiService apiService, LocalInterface.Preferences prefs) {
        return new VerifyNumberModel(context, apiService, prefs);
    }
}
