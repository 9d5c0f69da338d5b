/*
 * Emits null on each pull-to-refresh of the wrapped SwipeRefreshLayout while subscribed.
 * Subscribing, which must happen on the main thread, installs a refresh listener, and
 * unsubscribing sets it back to null.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.jaldatro.common.base.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class RxSwipeRefreshViewOnSubscribe implements Observable.OnSubscribe<Void> {

    private final SwipeRefreshLayout mRefreshLayout;

    RxSwipeRefreshViewOnSubscribe(@NonNull SwipeRefreshLayout refreshLayout) {
        this.mRefreshLayout = Preconditions.checkNotNull(refreshLayout, "refreshLayout");
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        MainThreadSubscription.verifyMainThread();

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check stops emission when a refresh fires after unsubscribing but before the
                // listener has been cleared on the main thread.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mRefreshLayout.setOnRefreshListener(null);
            }
        });

        // The layout keeps one refresh listener, so this replaces any listener set before.
        mRefreshLayout.setOnRefreshListener(listener);
    }
}
