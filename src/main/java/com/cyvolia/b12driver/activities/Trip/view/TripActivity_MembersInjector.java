/*
 * Fills TripActivity's presenter field from a Provider and calls get() on every injection, so the
 * provider decides whether the instance is shared. injectMembers rejects a null activity with a
 * NullPointerException, while the static injectPresenter assigns the field without that check.
 * create is a static factory equivalent to the constructor.
 */
package com.cyvolia.b12driver.activities.Trip.view;

import com.cyvolia.b12driver.activities.Trip.TripInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class TripActivity_MembersInjector implements MembersInjector<TripActivity> {
  private final Provider<TripInterface.Presenter> presenterProvider;

  public TripActivity_MembersInjector(Provider<TripInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripActivity> create(
      Provider<TripInterface.Presenter> presenterProvider) {
    return new TripActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      TripActivity instance, Provider<TripInterface.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
