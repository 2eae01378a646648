/*
 * Process-wide bus that relays DriverTrip values from postEvent to everyone currently subscribed
 * through getEvent. As a PublishSubject it keeps no history, so a subscriber sees only trips
 * posted after it subscribes. The stream is never completed here, and the instance is created
 * lazily on first access.
 */
package com.cyvolia.b12driver.main.events;

import com.cyvolia.b12driver.main.objects.DriverTrip;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DriverTripEventBus {

    private static DriverTripEventBus mInstance = null;

    private PublishSubject<DriverTrip> event = PublishSubject.create();

    public static DriverTripEventBus getInstance() {
        if (mInstance == null) {
            mInstance = new DriverTripEventBus();
        }

        return mInstance;
    }

    private DriverTripEventBus() {
    }

    public Observable<DriverTrip> getEvent() {
        return event;
    }

    public void postEvent(DriverTrip event) {
        this.event.onNext(event);
    }
}
