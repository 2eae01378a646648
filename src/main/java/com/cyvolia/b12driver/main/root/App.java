package com.cyvolia.b12driver.main.root;

import android.app.Application;

import com.cyvolia.b12driver.main.repository.api.ServerIds;
import com.parse.Parse;

/**
 * Application class: builds the Dagger component that the screens inject themselves from, and
 * initialises Parse, which carries the trip tracking and log uploads.
 */
public class App extends Application {

    /**
     * Read by ApiModule to choose the base URL.
     */
    public static int SERVER_ID = ServerIds.DEVTEST;

    /**
     * Placeholder Parse server, in the same style as ApiModule's base URLs; the b12driver.server
     * setting, when given, replaces it with that server's parse/ path.
     */
    private static final String PARSE_SERVER_URL = System.getProperty("b12driver.server") != null
            ? System.getProperty("b12driver.server") + "parse/" : "https://parse-server.example/parse/";

    private static final String PARSE_APPLICATION_ID = "b12driver-app-id";

    private static final String PARSE_CLIENT_KEY = "b12driver-client-key";

    private ApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the component is built, so objects created from the graph can use Parse
        // straight away.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(PARSE_APPLICATION_ID)
                .clientKey(PARSE_CLIENT_KEY)
                .server(PARSE_SERVER_URL)
                .build());

        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    /**
     * Set in onCreate, which runs before any activity or service of the app is created.
     */
    public ApplicationComponent getComponent() {
        return component;
    }
}
