/*
 * Contract that AutoTransactionPresenter binds to. The view supplies the activate click and the
 * payment mean id as streams, and it returns binder functions that subscribe to a given state or
 * strategy stream and hand back the Subscription that the presenter collects.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface AutoTransactionView {

    Observable<Void> onActivateButtonClicked();

    Observable<String> paymentMeanIdReceived();

    Func1<Observable<FetchingStart>, Subscription> createAutoTopUpStart();

    Func1<Observable<FetchingError>, Subscription> createAutoTopUpError();

    Func1<Observable<FetchingCompleted>, Subscription> createAutoTopUpCompleted();

    Func1<Observable<AutoTopUpStrategy>, Subscription> displayStrategy();
}
