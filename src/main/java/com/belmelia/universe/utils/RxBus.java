package com.belmelia.universe.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus on RxJava 1. Subscribers pick events by their class; the tag a sender
 * passes only names the intended receiver and does not filter delivery. Events are delivered
 * synchronously on the posting thread.
 */
public class RxBus {
    /**
     * Must be volatile so the double-checked locking in getDefault() never hands out a half-built
     * bus.
     */
    private static volatile RxBus defaultInstance;
    private final Subject<Object, Object> bus;

    /**
     * A SerializedSubject lets several threads post at once. A PublishSubject only reaches current
     * subscribers, so an event posted before someone subscribes is lost.
     */
    public RxBus() {
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Instances made with the public constructor are separate buses; only this one is shared
     * app-wide.
     */
    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event, String tag) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
