/*
 * Dagger factory for the verification presenter. Each get asks the scheduler and model providers
 * for values and passes them to the module's providePresenter. A null presenter fails at once with
 * a checked message.
 */
package com.cyvolia.b12driver.activities.VerifyNumber;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VerifyNumberModule_ProvidePresenterFactory implements Factory<VerifyNumberInterface.Presenter> {
  private final VerifyNumberModule module;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  /**
   * Supplies the verification model handed to the presenter.
   */
  private final Provider<VerifyNumberInterface.Model> mainModelProvider;

  public VerifyNumberModule_ProvidePresenterFactory(
      VerifyNumberModule module,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<VerifyNumberInterface.Model> mainModelProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.mainModelProvider = mainModelProvider;
  }

  @Override
  public VerifyNumberInterface.Presenter get() {
    // The scheduler is resolved before the model, matching the order of the module method's
    // parameters.
    return Preconditions.checkNotNull(
        module.providePresenter(schedulerProvider.get(), mainModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VerifyNumberInterface.Presenter> create(
      VerifyNumberModule module,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<VerifyNumberInterface.Model> mainModelProvider) {
    return new VerifyNumberModule_ProvidePresenterFactory(module, schedulerProvider, mainModelProvider);
  }
}
