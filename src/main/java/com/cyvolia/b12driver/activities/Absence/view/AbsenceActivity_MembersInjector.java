/*
 * Fills the @Inject presenter field of AbsenceActivity from a Provider, calling get() on each
 * injection, so whether the activity gets a new or shared presenter depends on that provider. The
 * field is package-private, which lets this class in the same package assign it directly.
 */
package com.cyvolia.b12driver.activities.Absence.view;

import com.cyvolia.b12driver.activities.Absence.AbsenceInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsenceActivity_MembersInjector implements MembersInjector<AbsenceActivity> {
  private final Provider<AbsenceInterface.Presenter> presenterProvider;

  public AbsenceActivity_MembersInjector(Provider<AbsenceInterface.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AbsenceActivity> create(
      Provider<AbsenceInterface.Presenter> presenterProvider) {
    return new AbsenceActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AbsenceActivity instance) {
    // A null activity fails here with a NullPointerException; the static injectPresenter below has
    // no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      AbsenceActivity instance, Provider<AbsenceInterface.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
