package com.solrevik.button.stories.common;

import com.jaldatro.common.timber.Timber;

import rx.Observer;

/**
 * An {@link Observer} whose callbacks do nothing but log an error; subclasses override the ones they need.
 * Holds no state, so one instance may be subscribed more than once.
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "onError");
    }

    @Override
    public void onNext(T t) {
    }
}
