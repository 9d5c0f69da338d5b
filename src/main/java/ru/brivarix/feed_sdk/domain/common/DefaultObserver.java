package ru.brivarix.feed_sdk.domain.common;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer with empty default handling, for callers that care about some of the events only.
 * Errors are logged.
 */
public class DefaultObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "DefaultObserver";

    @Override
    public void onNext(T t) {
        // no-op by default
    }

    @Override
    public void onError(Throwable throwable) {
        Log.w(TAG, "Request failed", throwable);
    }

    @Override
    public void onComplete() {
        // no-op by default
    }
}
