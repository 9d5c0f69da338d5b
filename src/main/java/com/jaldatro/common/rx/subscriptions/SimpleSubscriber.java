package com.jaldatro.common.rx.subscriptions;

import com.jaldatro.common.timber.Timber;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing, so subclasses override only the ones they need. An
 * error is logged instead of being rethrown.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "SimpleSubscriber.onError");
    }

    @Override
    public void onNext(T t) {
    }
}
