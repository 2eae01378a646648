/*
 * Adapts WelcomeModule.providePresenter to Dagger's Factory interface. It holds the module and
 * providers for the context, scheduler provider and model. Each get() pulls a fresh value from
 * each provider, passes them to the module method and returns the new presenter. This means the
 * model reaching the presenter is whatever the model provider yields on that call.
 */
package com.cyvolia.b12driver.activities.Welcome;

import android.content.Context;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WelcomeModule_ProvidePresenterFactory
    implements Factory<WelcomeInterface.Presenter> {
  /**
   * The module whose providePresenter builds the presenter from the three provided values.
   */
  private final WelcomeModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<WelcomeInterface.Model> modelProvider;

  public WelcomeModule_ProvidePresenterFactory(
      WelcomeModule module,
      Provider<Context> contextProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<WelcomeInterface.Model> modelProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public WelcomeInterface.Presenter get() {
    // A null from providePresenter becomes a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.providePresenter(
            contextProvider.get(), schedulerProvider.get(), modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor but returns the factory under its
   * interface type.
   */
  public static Factory<WelcomeInterface.Presenter> create(
      WelcomeModule module,
      Provider<Context> contextProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<WelcomeInterface.Model> modelProvider) {
    return new WelcomeModule_ProvidePresenterFactory(
        module, contextProvider, schedulerProvider, modelProvider);
  }
}
