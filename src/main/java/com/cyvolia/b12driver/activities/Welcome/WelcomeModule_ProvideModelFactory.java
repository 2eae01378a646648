/*
 * Adapts WelcomeModule.provideModel to Dagger's Factory interface. It keeps the module and one
 * Provider for each dependency. Each get() pulls the context, API service and preferences from
 * those providers, passes them to the module method and returns the result, so every call returns
 * whatever provideModel builds at that time.
 */
package com.cyvolia.b12driver.activities.Welcome;

import android.content.Context;

import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WelcomeModule_ProvideModelFactory implements Factory<WelcomeInterface.Model> {
  /**
   * The module whose provideModel does the actual construction; this factory only gathers its
   * arguments.
   */
  private final WelcomeModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  public WelcomeModule_ProvideModelFactory(
      WelcomeModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public WelcomeInterface.Model get() {
    // A null from provideModel becomes a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideModel(
            contextProvider.get(), apiServiceProvider.get(), preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor but returns the factory under its
   * interface type.
   */
  public static Factory<WelcomeInterface.Model> create(
      WelcomeModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    return new WelcomeModule_ProvideModelFactory(
        module, contextProvider, apiServiceProvider, preferencesProvider);
  }
}
