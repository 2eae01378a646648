/*
 * Dagger factory that exposes the module's providePresenter method as a Factory. Each get() reads
 * the context, model and scheduler providers, builds a presenter through the module and rejects a
 * null result; create only wraps the constructor.
 */
package com.cyvolia.b12driver.activities.Absence;

import android.content.Context;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AbsenceModule_ProvidePresenterFactory
    implements Factory<AbsenceInterface.Presenter> {
  private final AbsenceModule module;

  private final Provider<Context> contextProvider;

  /**
   * Each get() reads this provider again, so each presenter receives whatever model the provider
   * returns, built fresh when unscoped.
   */
  private final Provider<AbsenceInterface.Model> modelProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  public AbsenceModule_ProvidePresenterFactory(
      AbsenceModule module,
      Provider<Context> contextProvider,
      Provider<AbsenceInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.modelProvider = modelProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * A null presenter throws a NullPointerException with the given message instead of being
   * returned.
   */
  @Override
  public AbsenceInterface.Presenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(contextProvider.get(), modelProvider.get(), schedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbsenceInterface.Presenter> create(
      AbsenceModule module,
      Provider<Context> contextProvider,
      Provider<AbsenceInterface.Model> modelProvider,
      Provider<BaseSchedulerProvider> schedulerProvider) {
    return new AbsenceModule_ProvidePresenterFactory(
        module, contextProvider, modelProvider, schedulerProvider);
  }
}
