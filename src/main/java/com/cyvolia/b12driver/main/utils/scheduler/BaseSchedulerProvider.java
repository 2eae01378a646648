package com.cyvolia.b12driver.main.utils.scheduler;

import io.reactivex.Scheduler;

/**
 * Schedulers the presenters subscribe and observe on; tests can swap in immediate ones.
 */
public interface BaseSchedulerProvider {

    /**
     * For blocking work such as network and disk calls.
     */
    Scheduler getIOScheduler();

    Scheduler getMainThreadScheduler();
}
