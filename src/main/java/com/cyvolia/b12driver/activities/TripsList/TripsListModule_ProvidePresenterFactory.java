/*
 * Dagger factory that builds a TripsListPresenter on each get(). It resolves a model and a
 * scheduler provider at call time, so each presenter gets whatever model modelProvider returns at
 * that moment.
 */
package com.cyvolia.b12driver.activities.TripsList;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripsListModule_ProvidePresenterFactory
    implements Factory<TripsListInterface.Presenter> {
  private final TripsListModule module;

  private final Provider<TripsListInterface.Model> modelProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  public TripsListModule_ProvidePresenterFactory(
      TripsListModule module,
      Provider<TripsListInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public TripsListInterface.Presenter get() {
    // If providePresenter returns null, this fails with a NullPointerException carrying this
    // message rather than injecting null into the fragment.
    return Preconditions.checkNotNull(
        module.providePresenter(modelProvider.get(), schedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores its arguments; the providers are first resolved inside get().
   */
  public static Factory<TripsListInterface.Presenter> create(
      TripsListModule module,
      Provider<TripsListInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    return new TripsListModule_ProvidePresenterFactory(module, modelProvider, schedulerProvider);
  }
}
