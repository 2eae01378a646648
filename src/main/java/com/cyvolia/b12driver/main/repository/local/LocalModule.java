package com.cyvolia.b12driver.main.repository.local;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the one Preferences instance the screens' models share.
 */
@Module
public class LocalModule {

    /**
     * Singleton scope makes the component hand out this one instance to every injection.
     */
    @Provides
    @Singleton
    public LocalInterface.Preferences providePreferences(Context context) {
        return new LocalPreferences(context);
    }
}
