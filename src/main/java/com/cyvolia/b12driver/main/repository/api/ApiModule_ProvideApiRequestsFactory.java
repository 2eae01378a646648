/*
 * Dagger factory that hands out ApiRequests by calling the module's provideApiRequests on each
 * get().
 */
package com.cyvolia.b12driver.main.repository.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideApiRequestsFactory implements Factory<ApiRequests> {
  private final ApiModule module;

  public ApiModule_ProvideApiRequestsFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ApiRequests get() {
    // A null from the module raises NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideApiRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiRequests> create(ApiModule module) {
    return new ApiModule_ProvideApiRequestsFactory(module);
  }
}
