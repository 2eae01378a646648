package com.cyvolia.b12driver.main.repository.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Wraps ApiModule.provideProfileApiService for Dagger, rejecting a null result with an exception
 * instead of injecting it.
 */
public final class ApiModule_ProvideProfileApiServiceFactory implements Factory<ApiService> {
  /**
   * provideProfileApiService is called again on every get; any sharing is up to the module or the
   * component.
   */
  private final ApiModule module;

  public ApiModule_ProvideProfileApiServiceFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    // Fails fast if the module returns null, since the provider is not marked Nullable.
    return Preconditions.checkNotNull(
        module.provideProfileApiService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(ApiModule module) {
    return new ApiModule_ProvideProfileApiServiceFactory(module);
  }
}
