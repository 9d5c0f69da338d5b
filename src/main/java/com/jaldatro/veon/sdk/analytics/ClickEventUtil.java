package com.jaldatro.veon.sdk.analytics;

import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;

import rx.Observable;
import rx.functions.Action1;

/**
 * Logs a click event for every item a click stream emits.
 */
public final class ClickEventUtil {

    private ClickEventUtil() {
    }

    /**
     * A transformer that logs the given event on each click and passes the click on unchanged.
     */
    @NonNull
    public static <T> Observable.Transformer<T, T> compose(@NonNull final ClickEvent clickEvent) {
        Preconditions.checkNotNull(clickEvent, "clickEvent");
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> clicks) {
                return clicks.doOnNext(new Action1<T>() {
                    @Override
                    public void call(T click) {
                        Analytics.getInstance().logClickEvent(clickEvent);
                    }
                });
            }
        };
    }
}
