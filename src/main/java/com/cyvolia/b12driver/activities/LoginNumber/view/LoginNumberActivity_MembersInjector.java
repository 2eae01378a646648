/*
 * Dagger members injector for LoginNumberActivity. It holds a provider of the presenter, and
 * injectMembers sets the activity's presenter field from it. create builds an injector from a
 * provider, and injectPresenter performs the same assignment on a given activity.
 */
package com.cyvolia.b12driver.activities.LoginNumber.view;

import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the presenter field of a LoginNumberActivity, which onCreate requests through the
 * application component.
 */
public final class LoginNumberActivity_MembersInjector implements MembersInjector<LoginNumberActivity> {
  /**
   * Whether each get returns a new or a shared presenter depends on the binding's scope.
   */
  private final Provider<LoginNumberInterface.Presenter> presenterProvider;

  public LoginNumberActivity_MembersInjector(
      Provider<LoginNumberInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginNumberActivity> create(
      Provider<LoginNumberInterface.Presenter> presenterProvider) {
    return new LoginNumberActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginNumberActivity instance) {
    // Fails at once on a null activity rather than at the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Performs the same assignment as injectMembers, but without the null check.
   */
  public static void injectPresenter(LoginNumberActivity instance,
      Provider<LoginNumberInterface.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
