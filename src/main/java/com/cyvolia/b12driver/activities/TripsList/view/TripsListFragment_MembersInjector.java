/*
 * Dagger members injector that fills a TripsListFragment's presenter field from a provider. Both
 * injectMembers and injectPresenter ask the provider for a value on every call, so whether
 * fragments share a presenter depends on how that provider is bound.
 */
package com.cyvolia.b12driver.activities.TripsList.view;

import com.cyvolia.b12driver.activities.TripsList.TripsListInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TripsListFragment_MembersInjector implements MembersInjector<TripsListFragment> {
  private final Provider<TripsListInterface.Presenter> presenterProvider;

  public TripsListFragment_MembersInjector(Provider<TripsListInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripsListFragment> create(
      Provider<TripsListInterface.Presenter> presenterProvider) {
    return new TripsListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripsListFragment instance) {
    // A null target is rejected with a descriptive message before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Static form with no null check, so a null instance fails on the field write instead.
   */
  public static void injectPresenter(TripsListFragment instance,
      Provider<TripsListInterface.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
