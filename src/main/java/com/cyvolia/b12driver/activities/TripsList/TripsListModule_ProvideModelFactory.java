/*
 * Dagger factory that builds a TripsListModel on each get(). It resolves the preferences and API
 * service providers at that moment and passes them to the module's provideModel.
 */
package com.cyvolia.b12driver.activities.TripsList;

import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripsListModule_ProvideModelFactory implements Factory<TripsListInterface.Model> {
  private final TripsListModule module;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  public TripsListModule_ProvideModelFactory(
      TripsListModule module,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TripsListInterface.Model get() {
    // If provideModel returns null, checkNotNull throws a NullPointerException with this message
    // instead of handing null on to the presenter factory.
    return Preconditions.checkNotNull(
        module.provideModel(preferencesProvider.get(), apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to wrap the module and the two providers; nothing is
   * resolved until get() is called.
   */
  public static Factory<TripsListInterface.Model> create(
      TripsListModule module,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    return new TripsListModule_ProvideModelFactory(module, preferencesProvider, apiServiceProvider);
  }
}
