/*
 * Dagger factory that builds the login presenter by pulling the scheduler provider and the model
 * from their providers and passing them to LoginNumberModule.providePresenter. Each call to get
 * asks both providers again and builds a new presenter. A null from the module throws a
 * NullPointerException with the given message.
 */
package com.cyvolia.b12driver.activities.LoginNumber;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginNumberModule_ProvidePresenterFactory implements Factory<LoginNumberInterface.Presenter> {
  private final LoginNumberModule module;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<LoginNumberInterface.Model> modelProvider;

  public LoginNumberModule_ProvidePresenterFactory(
      LoginNumberModule module,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<LoginNumberInterface.Model> modelProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public LoginNumberInterface.Presenter get() {
    // The model provider is resolved on every call, so each presenter gets whatever model that
    // provider returns at that moment.
    return Preconditions.checkNotNull(
        module.providePresenter(schedulerProvider.get(), modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginNumberInterface.Presenter> create(
      LoginNumberModule module,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<LoginNumberInterface.Model> modelProvider) {
    return new LoginNumberModule_ProvidePresenterFactory(module, schedulerProvider, modelProvider);
  }
}
