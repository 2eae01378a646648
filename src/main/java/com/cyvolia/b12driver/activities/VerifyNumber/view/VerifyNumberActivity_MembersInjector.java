/*
 * Dagger members injector that assigns VerifyNumberActivity's presenter field from a provider,
 * asking the provider again on every call.
 */
package com.cyvolia.b12driver.activities.VerifyNumber.view;

import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyNumberActivity_MembersInjector implements MembersInjector<VerifyNumberActivity> {
  private final Provider<VerifyNumberInterface.Presenter> presenterProvider;

  public VerifyNumberActivity_MembersInjector(
      Provider<VerifyNumberInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VerifyNumberActivity> create(
      Provider<VerifyNumberInterface.Presenter> presenterProvider) {
    return new VerifyNumberActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VerifyNumberActivity instance) {
    // A null activity is rejected with a descriptive message before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Static form with no null check, assigning straight from the provider.
   */
  public static void injectPresenter(VerifyNumberActivity instance,
      Provider<VerifyNumberInterface.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
