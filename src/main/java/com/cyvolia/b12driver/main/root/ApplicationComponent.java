/*
 * Builds one Dagger graph from the application, API and local-storage modules plus one module per
 * screen, with its @Singleton bindings held by that single component instance, which App creates
 * in onCreate. Each inject method fills the @Inject fields of the object passed to it; the methods
 * cover five activities, one fragment and one service.
 */
package com.cyvolia.b12driver.main.root;

import com.cyvolia.b12driver.activities.Absence.AbsenceModule;
import com.cyvolia.b12driver.activities.Absence.view.AbsenceActivity;
import com.cyvolia.b12driver.activities.LoginNumber.LoginNumberModule;
import com.cyvolia.b12driver.activities.LoginNumber.view.LoginNumberActivity;
import com.cyvolia.b12driver.activities.Trip.TripModule;
import com.cyvolia.b12driver.activities.Trip.view.TripActivity;
import com.cyvolia.b12driver.activities.TripsList.TripsListModule;
import com.cyvolia.b12driver.activities.TripsList.view.TripsListFragment;
import com.cyvolia.b12driver.activities.VerifyNumber.VerifyNumberModule;
import com.cyvolia.b12driver.activities.VerifyNumber.view.VerifyNumberActivity;
import com.cyvolia.b12driver.activities.Welcome.WelcomeModule;
import com.cyvolia.b12driver.activities.Welcome.view.WelcomeActivity;
import com.cyvolia.b12driver.main.repository.api.ApiModule;
import com.cyvolia.b12driver.main.repository.local.LocalModule;
import com.cyvolia.b12driver.main.services.DriverLocationService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Application-wide Dagger component; DaggerApplicationComponent is its (committed) implementation.
 */
@Singleton
@Component(modules = {
        ApplicationModule.class,
        ApiModule.class,
        LocalModule.class,
        WelcomeModule.class,
        TripsListModule.class,
        LoginNumberModule.class,
        VerifyNumberModule.class,
        AbsenceModule.class,
        TripModule.class})
public interface ApplicationComponent {

    // Dagger chooses what to inject from the declared parameter type, so a subclass passed here
    // gets only this class's fields.
    void inject(WelcomeActivity welcomeActivity);

    void inject(TripsListFragment tripsListFragment);

    // A Service, not only the screens, draws from the same graph.
    void inject(DriverLocationService driverLocationService);

    void inject(LoginNumberActivity loginNumberActivity);

    void inject(VerifyNumberActivity verifyNumberActivity);

    void inject(AbsenceActivity absenceActivity);

    void inject(TripActivity tripActivity);
}
