/*
 * Dagger module that supplies the absence screen's presenter and model. The presenter is built
 * from a context, the model and a scheduler, and the model is built from API requests, stored
 * preferences and the API service. Neither method carries a scope annotation, so each injection
 * builds a new instance.
 */
package com.cyvolia.b12driver.activities.Absence;

import android.content.Context;

import com.cyvolia.b12driver.activities.Absence.model.AbsenceModel;
import com.cyvolia.b12driver.activities.Absence.presenter.AbsencePresenter;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class AbsenceModule {

    /**
     * The model argument is satisfied by provideModel below, so every presenter gets its own new
     * model.
     */
    @Provides
    public AbsenceInterface.Presenter providePresenter(Context context, AbsenceInterface.Model model,
                                                       BaseSchedulerProvider scheduler){
        return new AbsencePresenter(context, model, scheduler);
    }

    @Provides
    public AbsenceInterface.Model provideModel(ApiRequests apiRequests, LocalInterface.Preferences preferences, ApiService apiService){
        return new AbsenceModel(apiRequests, preferences, apiService);
    }
}
