/*
 * Dagger factory that produces the trip Model by calling TripModule.provideModel with one value
 * from each of three providers. Every get() asks each provider again and calls the module afresh,
 * so nothing is cached and each call returns a new TripModel.
 */
package com.cyvolia.b12driver.activities.Trip;

import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripModule_ProvideModelFactory implements Factory<TripInterface.Model> {
  private final TripModule module;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiRequests> apiRequestsProvider;

  public TripModule_ProvideModelFactory(
      TripModule module,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ApiRequests> apiRequestsProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.apiRequestsProvider = apiRequestsProvider;
  }

  @Override
  public TripInterface.Model get() {
    // A null from provideModel throws NullPointerException here with the message below instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.provideModel(
            preferencesProvider.get(), apiServiceProvider.get(), apiRequestsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, taking the same module and providers in the same order.
   */
  public static Factory<TripInterface.Model> create(
      TripModule module,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ApiRequests> apiRequestsProvider) {
    return new TripModule_ProvideModelFactory(
        module, preferencesProvider, apiServiceProvider, apiRequestsProvider);
  }
}
