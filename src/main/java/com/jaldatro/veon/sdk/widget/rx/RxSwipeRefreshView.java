/*
 * Static entry point that turns pull-to-refresh gestures on a SwipeRefreshLayout into an
 * Observable of Void, with each subscription setting its own refresh listener.
 */
package com.jaldatro.veon.sdk.widget.rx;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import rx.Observable;

public final class RxSwipeRefreshView {

    private RxSwipeRefreshView() {
    }

    /**
     * Observable which reacts on refreshes.
     */
    @NonNull
    public static Observable<Void> swipeRefresh(SwipeRefreshLayout mRefreshLayout) {
        return Observable.create(new RxSwipeRefreshViewOnSubscribe(mRefreshLayout));
    }

}
