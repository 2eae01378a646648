/*
 * Dagger factory for BaseSchedulerProvider: each get() calls ApplicationModule.providerScheduler,
 * which builds a new SchedulerProvider on every call.
 */
package com.cyvolia.b12driver.main.root;

import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Wraps ApplicationModule.providerScheduler for Dagger, rejecting a null result with an exception
 * instead of injecting it.
 */
public final class ApplicationModule_ProviderSchedulerFactory
    implements Factory<BaseSchedulerProvider> {
  private final ApplicationModule module;

  public ApplicationModule_ProviderSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BaseSchedulerProvider get() {
    // The rejection is a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providerScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<BaseSchedulerProvider> create(ApplicationModule module) {
    return new ApplicationModule_ProviderSchedulerFactory(module);
  }
}
