/*
 * Lets BreakdownPresenter.bind push data into the UI. Each method returns a function that
 * subscribes to the given stream and returns the Subscription, which the presenter collects so it
 * can cancel it later.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface BreakdownView {

    Func1<Observable<BalanceModel>, Subscription> userBalance();

    Func1<Observable<List<Bucket>>, Subscription> userBundles();

    Func1<Observable<FetchingCompleted>, Subscription> dataFetchingCompleted();

    /**
     * This stream carries failures from both line loading and dashboard loading, merged by the
     * presenter.
     */
    Func1<Observable<FetchingError>, Subscription> dataFetchingError();

    Func1<Observable<FetchingStart>, Subscription> dataFetchingStarted();
}
