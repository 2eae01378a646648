package com.cyvolia.b12driver.main.utils.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's io scheduler for work and RxAndroid's main thread for results.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    @Override
    public Scheduler getIOScheduler() {
        // The io pool grows as needed, so it suits blocking calls rather than computation.
        return Schedulers.io();
    }

    @Override
    public Scheduler getMainThreadScheduler() {
        // Results land on the Android main thread, where views can be touched.
        return AndroidSchedulers.mainThread();
    }
}
