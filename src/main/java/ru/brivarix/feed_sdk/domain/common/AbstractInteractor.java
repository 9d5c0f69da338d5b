package ru.brivarix.feed_sdk.domain.common;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Use case base: builds its request with {@link #buildObservable()} from the parameters set by
 * {@link #setParams(Object)}, runs it on a background thread and delivers the result on the main
 * thread to the observer handed to {@link #execute(DisposableObserver)}.
 *
 * @param <T> result type
 * @param <P> parameters type
 */
public abstract class AbstractInteractor<T, P> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Delivers on the main looper.
     */
    protected static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    private P params;

    protected boolean isExecuting;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Builds the request for the current parameters. It runs when subscribed.
     */
    public abstract Observable<T> buildObservable();

    public void setParams(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public boolean isExecuting() {
        return isExecuting;
    }

    /**
     * Runs the request once and hands its events to observer on the main thread.
     */
    public void execute(DisposableObserver<T> observer) {
        isExecuting = true;
        Observable<T> observable = buildObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .doOnTerminate(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        isExecuting = false;
                    }
                });
        disposables.add(observable.subscribeWith(observer));
    }

    /**
     * Cancels the requests started by execute(observer).
     */
    public void dispose() {
        disposables.clear();
        isExecuting = false;
    }
}
