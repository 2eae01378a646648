/*
 * Process-wide bus that relays Location values from postEvent to everyone currently subscribed
 * through getEvent. As a PublishSubject it replays nothing, so late subscribers miss earlier
 * fixes. The stream is never completed here, and the instance is created lazily on first access.
 */
package com.cyvolia.b12driver.main.events;

import android.location.Location;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LocationEventBus {

    private static LocationEventBus mInstance = null;

    private PublishSubject<Location> event = PublishSubject.create();

    public static LocationEventBus getInstance() {
        if (mInstance == null) {
            mInstance = new LocationEventBus();
        }

        return mInstance;
    }

    private LocationEventBus() {
    }

    public Observable<Location> getEvent() {
        return event;
    }

    public void postEvent(Location location) {
        this.event.onNext(location);
    }

}
