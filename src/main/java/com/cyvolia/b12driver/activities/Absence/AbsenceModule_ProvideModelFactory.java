/*
 * Dagger factory that exposes the module's provideModel method as a Factory. Each get() reads the
 * three providers, passes their values to the module and rejects a null result; create only wraps
 * the constructor.
 */
package com.cyvolia.b12driver.activities.Absence;

import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AbsenceModule_ProvideModelFactory implements Factory<AbsenceInterface.Model> {
  /**
   * Module instance whose provideModel does the actual construction.
   */
  private final AbsenceModule module;

  private final Provider<ApiRequests> apiRequestsProvider;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  public AbsenceModule_ProvideModelFactory(
      AbsenceModule module,
      Provider<ApiRequests> apiRequestsProvider,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiRequestsProvider = apiRequestsProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * The providers are read again on every call, so nothing is cached here. A null model throws a
   * NullPointerException with the given message instead of being returned.
   */
  @Override
  public AbsenceInterface.Model get() {
    return Preconditions.checkNotNull(
        module.provideModel(
            apiRequestsProvider.get(), preferencesProvider.get(), apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbsenceInterface.Model> create(
      AbsenceModule module,
      Provider<ApiRequests> apiRequestsProvider,
      Provider<LocalInterface.Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider) {
    return new AbsenceModule_ProvideModelFactory(
        module, apiRequestsProvider, preferencesProvider, apiServiceProvider);
  }
}
