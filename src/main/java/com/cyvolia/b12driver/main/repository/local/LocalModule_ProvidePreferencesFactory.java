/*
 * Dagger factory for the Preferences binding: each get() calls LocalModule.providePreferences with
 * a Context fetched from contextProvider at that moment, not at construction.
 */
package com.cyvolia.b12driver.main.repository.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps LocalModule.providePreferences for Dagger, rejecting a null result with an exception
 * instead of injecting it.
 */
public final class LocalModule_ProvidePreferencesFactory
    implements Factory<LocalInterface.Preferences> {
  private final LocalModule module;

  private final Provider<Context> contextProvider;

  public LocalModule_ProvidePreferencesFactory(
      LocalModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalInterface.Preferences get() {
    // The rejection is a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providePreferences(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, taking the same module and Context provider.
   */
  public static Factory<LocalInterface.Preferences> create(
      LocalModule module, Provider<Context> contextProvider) {
    return new LocalModule_ProvidePreferencesFactory(module, contextProvider);
  }
}
