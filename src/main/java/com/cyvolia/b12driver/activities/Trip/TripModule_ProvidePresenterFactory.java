/*
 * Dagger factory that produces the trip Presenter by calling TripModule.providePresenter with a
 * Context, a Model and a scheduler provider taken from its providers. Each get() pulls values from
 * the providers again and builds a new TripPresenter, so nothing is cached here.
 */
package com.cyvolia.b12driver.activities.Trip;

import android.content.Context;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripModule_ProvidePresenterFactory implements Factory<TripInterface.Presenter> {
  private final TripModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TripInterface.Model> modelProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  public TripModule_ProvidePresenterFactory(
      TripModule module,
      Provider<Context> contextProvider,
      Provider<TripInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.modelProvider = modelProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public TripInterface.Presenter get() {
    // Fails with NullPointerException and the message below if providePresenter returns null.
    return Preconditions.checkNotNull(
        module.providePresenter(
            contextProvider.get(), modelProvider.get(), schedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, with the same arguments in the same order.
   */
  public static Factory<TripInterface.Presenter> create(
      TripModule module,
      Provider<Context> contextProvider,
      Provider<TripInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    return new TripModule_ProvidePresenterFactory(
        module, contextProvider, modelProvider, schedulerProvider);
  }
}
