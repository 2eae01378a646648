/*
 * Fills the package-private presenter field of a WelcomeActivity from a Provider; sharing the
 * package is what lets this class assign that field directly.
 */
package com.cyvolia.b12driver.activities.Welcome.view;

import com.cyvolia.b12driver.activities.Welcome.WelcomeInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<WelcomeInterface.Presenter> presenterProvider;

  public WelcomeActivity_MembersInjector(Provider<WelcomeInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WelcomeActivity> create(
      Provider<WelcomeInterface.Presenter> presenterProvider) {
    return new WelcomeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get once per injection; whether that yields a new or shared presenter is up to the
    // provider.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      WelcomeActivity instance, Provider<WelcomeInterface.Presenter> presenterProvider) {
    // Unlike injectMembers there is no null check, so a null instance fails with
    // NullPointerException at the assignment.
    instance.presenter = presenterProvider.get();
  }
}
