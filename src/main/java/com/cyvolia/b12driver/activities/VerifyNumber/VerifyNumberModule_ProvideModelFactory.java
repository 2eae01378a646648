/*
 * Dagger factory that builds the verification model by calling the module's provideModel with the
 * current values of three providers. It pulls the dependencies on every get call. A null result
 * from the module becomes an immediate error instead of being handed to the consumer.
 */
package com.cyvolia.b12driver.activities.VerifyNumber;

import android.content.Context;

import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VerifyNumberModule_ProvideModelFactory implements Factory<VerifyNumberInterface.Model> {
  /**
   * The module instance whose provideModel method does the actual construction.
   */
  private final VerifyNumberModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  public VerifyNumberModule_ProvideModelFactory(
      VerifyNumberModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public VerifyNumberInterface.Model get() {
    // Each get resolves the context, API service and preferences in the module's parameter order.
    // A null model is rejected with the message below, so the failure points at the @Provides
    // method rather than at a later use.
    return Preconditions.checkNotNull(
        module.provideModel(contextProvider.get(), apiServiceProvider.get(), preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor; it stores the providers without resolving any of them yet.
   */
  public static Factory<VerifyNumberInterface.Model> create(
      VerifyNumberModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    return new VerifyNumberModule_ProvideModelFactory(module, contextProvider, apiServiceProvider, preferencesProvider);
  }
}
