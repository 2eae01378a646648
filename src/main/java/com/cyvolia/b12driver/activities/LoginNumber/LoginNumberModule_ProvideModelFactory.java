/*
 * Dagger factory that builds the login model. It pulls a context, the API service and the
 * preferences from their providers and passes them to LoginNumberModule.provideModel. Each call to
 * get asks every provider again and calls the module again, so nothing is cached here. A null
 * result throws a NullPointerException with the given message, because the module method is not
 * marked nullable.
 */
package com.cyvolia.b12driver.activities.LoginNumber;

import android.content.Context;

import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginNumberModule_ProvideModelFactory implements Factory<LoginNumberInterface.Model> {
  private final LoginNumberModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LocalInterface.Preferences> preferencesProvider;

  /**
   * Only stores the module and the providers; nothing is resolved until get is called.
   */
  public LoginNumberModule_ProvideModelFactory(
      LoginNumberModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LoginNumberInterface.Model get() {
    return Preconditions.checkNotNull(
        module.provideModel(contextProvider.get(), apiServiceProvider.get(), preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as calling the constructor with these arguments.
   */
  public static Factory<LoginNumberInterface.Model> create(
      LoginNumberModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<LocalInterface.Preferences> preferencesProvider) {
    return new LoginNumberModule_ProvideModelFactory(module, contextProvider, apiServiceProvider, preferencesProvider);
  }
}
