/*
 * Holds the Application passed in and exposes it as the graph's Context, alongside a
 * SchedulerProvider bound as BaseSchedulerProvider.
 */
package com.cyvolia.b12driver.main.root;

import android.app.Application;
import android.content.Context;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;
import com.cyvolia.b12driver.main.utils.scheduler.SchedulerProvider;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application Context and the Rx scheduler provider to the whole graph.
 */
@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // Handing out the Application, not an Activity, keeps singletons that hold this Context
        // from keeping a screen alive.
        return application;
    }

    @Provides
    @Singleton
    public BaseSchedulerProvider providerScheduler() {
        return new SchedulerProvider();
    }
}
