package com.jaldatro.common.rx.ui;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class RxUi {

    private RxUi() {
    }

    /**
     * Subscribes the given observable through the provided function, so one can use this method like:
     * <data>
     * compositeSubscription.add(RxUi.bind(source, RxUi.ui(myUiAction, myScheduler)));
     * </data>
     */
    public static <T> Subscription bind(@NotNull final Observable<T> observable, @NotNull final Func1<Observable<T>, Subscription> uiFunc) {
        // The caller owns the returned subscription and must unsubscribe it, for example by adding
        // it to a composite subscription.
        return uiFunc.call(observable);
    }

    /**
     * Returns a Func1 that observes the provided observable on the given scheduler and subscribes it with uiAction.
     */
    public static <T> Func1<Observable<T>, Subscription> ui(
            @NotNull final Action1<? super T> uiAction,
            @NotNull final Scheduler observeOnScheduler) {
        return new Func1<Observable<T>, Subscription>() {
            @Override
            public Subscription call(Observable<T> observable) {
                // observeOn affects only what comes after it, so uiAction runs on
                // observeOnScheduler, not on the source's thread.
                return observable.observeOn(observeOnScheduler).subscribe(uiAction);
            }
        };
    }
}
