/*
 * Builds and holds the app's dependency graph so that each screen gets a presenter wired to its
 * model, the shared API service, the preferences store and the scheduler source. A Builder
 * collects module instances, insists on an ApplicationModule and default-constructs the rest, then
 * hands itself to the private constructor, whose initialize call chains every factory provider in
 * dependency order. Context, scheduler provider, ApiService, preferences and ApiRequests are
 * cached per component through DoubleCheck, while models and presenters are built anew on each
 * request. The inject methods pass each activity, fragment or service to its members injector,
 * which fills it from that chain.
 */
package com.cyvolia.b12driver.main.root;

import android.content.Context;

import com.cyvolia.b12driver.activities.Absence.AbsenceInterface;
import com.cyvolia.b12driver.activities.Absence.AbsenceModule;
import com.cyvolia.b12driver.activities.Absence.AbsenceModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.Absence.AbsenceModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity_MembersInjector;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberInterface;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberModule;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity_MembersInjector;
import com.cyvolia.b12driver.activities.Trip.TripInterface;
import com.cyvolia.b12driver.activities.Trip.TripModule;
import com.cyvolia.b12driver.activities.Trip.TripModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.Trip.TripModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity_MembersInjector;
import com.cyvolia.b12driver.activities.TripsList.TripsListInterface;
import com.cyvolia.b12driver.activities.TripsList.TripsListModule;
import com.cyvolia.b12driver.activities.TripsList.TripsListModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.TripsList.TripsListModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.TripsList.view.TripsListFragment;
import com.cyvolia.b12driver.activities.TripsList.view.TripsListFragment_MembersInjector;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberInterface;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberModule;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity_MembersInjector;
import com.cyvolia.b12driver.activities.Welcome.WelcomeInterface;
import com.cyvolia.b12driver.activities.Welcome.WelcomeModule;
import com.cyvolia.b12driver.activities.Welcome.WelcomeModule_ProvideModelFactory;
import com.cyvolia.b12driver.activities.Welcome.WelcomeModule_ProvidePresenterFactory;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity_MembersInjector;
import com.cyvolia.b12driver.main.repository.api.ApiModule;
import com.cyvolia.b12driver.main.repository.api.ApiModule_ProvideApiRequestsFactory;
import com.cyvolia.b12driver.main.repository.api.ApiModule_ProvideProfileApiServiceFactory;
import com.cyvolia.b12driver.main.repository.api.ApiRequests;
import com.cyvolia.b12driver.main.repository.api.ApiService;
import com.cyvolia.b12driver.main.repository.local.LocalInterface;
import com.cyvolia.b12driver.main.repository.local.LocalModule;
import com.cyvolia.b12driver.main.repository.local.LocalModule_ProvidePreferencesFactory;
import com.cyvolia.b12driver.main.services.DriverLocationService;
import com.cyvolia.b12driver.main.utils.scheduler.BaseSchedulerProvider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Shared providers below are assigned in initialize and read by every screen's factories, so
   * they must stay non-null before any inject call.
   */
  private Provider<Context> provideContextProvider;

  private Provider<BaseSchedulerProvider> providerSchedulerProvider;

  private Provider<ApiService> provideProfileApiServiceProvider;

  private Provider<LocalInterface.Preferences> providePreferencesProvider;

  /**
   * Numeric suffixes follow the screen order in initialize: Welcome has none, TripsList is 2,
   * LoginNumber 3, VerifyNumber 4, Absence 5 and Trip 6.
   */
  private Provider<WelcomeInterface.Model> provideModelProvider;

  private Provider<WelcomeInterface.Presenter> providePresenterProvider;

  /**
   * Each members injector pulls a presenter from its screen's presenter provider when
   * injectMembers runs, not when the injector is created.
   */
  private MembersInjector<WelcomeActivity> welcomeActivityMembersInjector;

  private Provider<TripsListInterface.Model> provideModelProvider2;

  private Provider<TripsListInterface.Presenter> providePresenterProvider2;

  private MembersInjector<TripsListFragment> tripsListFragmentMembersInjector;

  private Provider<LoginNumberInterface.Model> provideModelProvider3;

  private Provider<LoginNumberInterface.Presenter> providePresenterProvider3;

  private MembersInjector<LoginNumberActivity> loginNumberActivityMembersInjector;

  private Provider<VerifyNumberInterface.Model> provideModelProvider4;

  private Provider<VerifyNumberInterface.Presenter> providePresenterProvider4;

  private MembersInjector<VerifyNumberActivity> verifyNumberActivityMembersInjector;

  private Provider<ApiRequests> provideApiRequestsProvider;

  private Provider<AbsenceInterface.Model> provideModelProvider5;

  private Provider<AbsenceInterface.Presenter> providePresenterProvider5;

  private MembersInjector<AbsenceActivity> absenceActivityMembersInjector;

  private Provider<TripInterface.Model> provideModelProvider6;

  private Provider<TripInterface.Presenter> providePresenterProvider6;

  private MembersInjector<TripActivity> tripActivityMembersInjector;

  /**
   * Only Builder.build calls this, after every module field has been set or defaulted, so
   * initialize never reads a null module.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Step order matters: each factory receives provider fields that must already be assigned, and a
   * field read before its assignment would pass null into the factory. For example, preferences at
   * the fourth step needs the context provider from the first.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck memoizes: the first get() calls the module's provide method and every later
    // get() returns that same instance for the lifetime of this component.
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    this.providerSchedulerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProviderSchedulerFactory.create(builder.applicationModule));

    this.provideProfileApiServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideProfileApiServiceFactory.create(builder.apiModule));

    // Preferences are built from the context provider, so one component shares one preferences
    // object across all screen models.
    this.providePreferencesProvider =
        DoubleCheck.provider(
            LocalModule_ProvidePreferencesFactory.create(
                builder.localModule, provideContextProvider));

    // Not wrapped in DoubleCheck, so each get() creates a new Welcome model, which still shares
    // the cached context, ApiService and preferences.
    this.provideModelProvider =
        WelcomeModule_ProvideModelFactory.create(
            builder.welcomeModule,
            provideContextProvider,
            provideProfileApiServiceProvider,
            providePreferencesProvider);

    // The presenter factory receives the model provider rather than a model, so each new presenter
    // is paired with its own fresh model.
    this.providePresenterProvider =
        WelcomeModule_ProvidePresenterFactory.create(
            builder.welcomeModule,
            provideContextProvider,
            providerSchedulerProvider,
            provideModelProvider);

    this.welcomeActivityMembersInjector =
        WelcomeActivity_MembersInjector.create(providePresenterProvider);

    // The TripsList model takes only preferences and ApiService, with no context, unlike the
    // Welcome model.
    this.provideModelProvider2 =
        TripsListModule_ProvideModelFactory.create(
            builder.tripsListModule,
            providePreferencesProvider,
            provideProfileApiServiceProvider);

    // Argument order here must match the module method's parameters: model before scheduler, which
    // differs from Welcome's presenter.
    this.providePresenterProvider2 =
        TripsListModule_ProvidePresenterFactory.create(
            builder.tripsListModule,
            provideModelProvider2,
            providerSchedulerProvider);

    this.tripsListFragmentMembersInjector =
        TripsListFragment_MembersInjector.create(providePresenterProvider2);

    this.provideModelProvider3 =
        LoginNumberModule_ProvideModelFactory.create(
            builder.loginNumberModule,
            provideContextProvider,
            provideProfileApiServiceProvider,
            providePreferencesProvider);

    // The LoginNumber presenter takes no context, only the scheduler source and its model.
    this.providePresenterProvider3 =
        LoginNumberModule_ProvidePresenterFactory.create(
            builder.loginNumberModule, providerSchedulerProvider, provideModelProvider3);

    this.loginNumberActivityMembersInjector =
        LoginNumberActivity_MembersInjector.create(providePresenterProvider3);

    this.provideModelProvider4 =
        VerifyNumberModule_ProvideModelFactory.create(
            builder.verifyNumberModule,
            provideContextProvider,
            provideProfileApiServiceProvider,
            providePreferencesProvider);

    this.providePresenterProvider4 =
        VerifyNumberModule_ProvidePresenterFactory.create(
            builder.verifyNumberModule, providerSchedulerProvider, provideModelProvider4);

    this.verifyNumberActivityMembersInjector =
        VerifyNumberActivity_MembersInjector.create(providePresenterProvider4);

    // ApiRequests is cached like the other shared services and must be assigned before the Absence
    // and Trip models below, the only ones that use it.
    this.provideApiRequestsProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiRequestsFactory.create(builder.apiModule));

    // The Absence model takes ApiRequests, preferences and ApiService in that order, while the
    // Trip model takes preferences, ApiService and ApiRequests; each order follows its own module
    // method.
    this.provideModelProvider5 =
        AbsenceModule_ProvideModelFactory.create(
            builder.absenceModule,
            provideApiRequestsProvider,
            providePreferencesProvider,
            provideProfileApiServiceProvider);

    // Context, model and scheduler sources feed the Absence presenter, matching the Trip
    // presenter's argument order.
    this.providePresenterProvider5 =
        AbsenceModule_ProvidePresenterFactory.create(
            builder.absenceModule,
            provideContextProvider,
            provideModelProvider5,
            providerSchedulerProvider);

    this.absenceActivityMembersInjector =
        AbsenceActivity_MembersInjector.create(providePresenterProvider5);

    this.provideModelProvider6 =
        TripModule_ProvideModelFactory.create(
            builder.tripModule,
            providePreferencesProvider,
            provideProfileApiServiceProvider,
            provideApiRequestsProvider);

    this.providePresenterProvider6 =
        TripModule_ProvidePresenterFactory.create(
            builder.tripModule,
            provideContextProvider,
            provideModelProvider6,
            providerSchedulerProvider);

    this.tripActivityMembersInjector =
        TripActivity_MembersInjector.create(providePresenterProvider6);
  }

  /**
   * Each call fetches a new presenter from the unscoped provider, so injecting the same activity
   * twice replaces its presenter and model with fresh ones.
   */
  @Override
  public void inject(WelcomeActivity welcomeActivity) {
    welcomeActivityMembersInjector.injectMembers(welcomeActivity);
  }

  @Override
  public void inject(TripsListFragment tripsListFragment) {
    tripsListFragmentMembersInjector.injectMembers(tripsListFragment);
  }

  @Override
  public void inject(DriverLocationService driverLocationService) {
    // The service has nothing to inject here: the no-op injector leaves every field as it was, so
    // the method only satisfies the component interface.
    MembersInjectors.<DriverLocationService>noOp().injectMembers(driverLocationService);
  }

  @Override
  public void inject(LoginNumberActivity loginNumberActivity) {
    loginNumberActivityMembersInjector.injectMembers(loginNumberActivity);
  }

  @Override
  public void inject(VerifyNumberActivity verifyNumberActivity) {
    verifyNumberActivityMembersInjector.injectMembers(verifyNumberActivity);
  }

  @Override
  public void inject(AbsenceActivity absenceActivity) {
    absenceActivityMembersInjector.injectMembers(absenceActivity);
  }

  @Override
  public void inject(TripActivity tripActivity) {
    tripActivityMembersInjector.injectMembers(tripActivity);
  }

  /**
   * Holds one instance per module until build; every setter rejects null through checkNotNull, so
   * a field is either unset or a real module.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private LocalModule localModule;

    private WelcomeModule welcomeModule;

    private TripsListModule tripsListModule;

    private LoginNumberModule loginNumberModule;

    private VerifyNumberModule verifyNumberModule;

    private AbsenceModule absenceModule;

    private TripModule tripModule;

    private Builder() {}

    /**
     * ApplicationModule has no default because it supplies the context and scheduler source, so a
     * missing one fails here with an IllegalStateException naming its class. Every other module is
     * default-constructed when unset. Calling build twice reuses the same module objects, but each
     * component gets its own DoubleCheck caches and so its own shared services.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (localModule == null) {
        this.localModule = new LocalModule();
      }
      if (welcomeModule == null) {
        this.welcomeModule = new WelcomeModule();
      }
      if (tripsListModule == null) {
        this.tripsListModule = new TripsListModule();
      }
      if (loginNumberModule == null) {
        this.loginNumberModule = new LoginNumberModule();
      }
      if (verifyNumberModule == null) {
        this.verifyNumberModule = new VerifyNumberModule();
      }
      if (absenceModule == null) {
        this.absenceModule = new AbsenceModule();
      }
      if (tripModule == null) {
        this.tripModule = new TripModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Returns this so setters can be chained; a second call replaces the earlier module, and the
     * last one set before build wins.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder localModule(LocalModule localModule) {
      this.localModule = Preconditions.checkNotNull(localModule);
      return this;
    }

    /**
     * A supplied ApiModule replaces the default one that build would otherwise create, so both
     * ApiService and ApiRequests come from it.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder welcomeModule(WelcomeModule welcomeModule) {
      this.welcomeModule = Preconditions.checkNotNull(welcomeModule);
      return this;
    }

    public Builder tripsListModule(TripsListModule tripsListModule) {
      this.tripsListModule = Preconditions.checkNotNull(tripsListModule);
      return this;
    }

    public Builder loginNumberModule(LoginNumberModule loginNumberModule) {
      this.loginNumberModule = Preconditions.checkNotNull(loginNumberModule);
      return this;
    }

    public Builder verifyNumberModule(VerifyNumberModule verifyNumberModule) {
      this.verifyNumberModule = Preconditions.checkNotNull(verifyNumberModule);
      return this;
    }

    public Builder absenceModule(AbsenceModule absenceModule) {
      this.absenceModule = Preconditions.checkNotNull(absenceModule);
      return this;
    }

    /**
     * Like the other optional setters, this only matters before build; after build the component
     * keeps the module it was given.
     */
    public Builder tripModule(TripModule tripModule) {
      this.tripModule = Preconditions.checkNotNull(tripModule);
      return this;
    }
  }
}
