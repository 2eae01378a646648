/*
 * Dagger module that wires the network layer: an OkHttpClient with request logging and a custom
 * TLS socket factory, a Retrofit instance whose Gson handles Date with custom adapters, and the
 * ApiService built from them. The base URL is first picked from App.SERVER_ID and then can be
 * replaced by a system property. provideProfileApiService builds its own client and Retrofit by
 * direct calls, so the service does not go through the other providers. ApiRequests is a separate
 * Parse-backed object with no link to Retrofit.
 */
package com.cyvolia.b12driver.main.repository.api;

import com.cyvolia.b12driver.main.root.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class ApiModule {

    /**
     * Default URL, kept when App.SERVER_ID matches neither ServerIds constant;
     * provideProfileApiService overwrites this field on each call.
     */
    private String BASE_URL = "https://test-server.example/";

    public ApiModule() {

    }

    @Provides
    @Singleton
    public OkHttpClient provideClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Only request lines and status codes, so credentials and tokens stay out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // If TLSSocketFactory cannot be built, the stack trace is printed and the method falls
        // through to a client without the custom socket factory, so a client is still returned.
        try {
            // The same interceptor is added at both the application and network levels, so each
            // request can be logged twice.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(new TLSSocketFactory())
                    .addInterceptor(interceptor)
                    .addNetworkInterceptor(interceptor)
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addNetworkInterceptor(interceptor)
                .build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(String baseUrl, OkHttpClient okHttpClient) {

        // Date values go through the custom serializer and deserializer, and the date format is
        // also set on the builder.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeDeserializer())
                .registerTypeAdapter(Date.class, new DateTypeSerializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Provides
    @Singleton
    public ApiService provideProfileApiService() {
        // SERVER_ID 1 selects the test host and 2 selects the live host; any other value leaves
        // the current field value.
        if (App.SERVER_ID == ServerIds.DEVTEST) {
            BASE_URL = "https://test-server.example/";
        } else if (App.SERVER_ID == ServerIds.PRODUCTION) {
            BASE_URL = "https://live-server.example/";
        }
        // The b12driver.server setting, when given, points the app at another server.
        BASE_URL = System.getProperty("b12driver.server", BASE_URL);
        // Calls the two providers directly, so this service gets a fresh client and Retrofit
        // instance rather than the ones Dagger may have cached.
        return this.provideRetrofit(BASE_URL, this.provideClient()).create(ApiService.class);
    }

    @Provides
    @Singleton
    public ApiRequests provideApiRequests() {
        // Each call creates a new instance; any sharing comes only from the @Singleton scope of
        // the component.
        return new ApiRequestsImpl();
    }


}
