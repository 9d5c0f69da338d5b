/*
 * Contract for the delete flow, in which the view emits the id of the recurring top-up to delete
 * and returns binder functions that subscribe to the start, error and completion states and give
 * back their Subscription.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface TransactionDeleteAutoTopUpView {

    Observable<String> onDeleteAutoTopUp();

    Func1<Observable<FetchingStart>, Subscription> onDeleteAutoTopUpStart();

    Func1<Observable<FetchingError>, Subscription> onDeleteAutoTopUpError();

    Func1<Observable<FetchingCompleted>, Subscription> onDeleteAutoTopUpCompleted();
}
