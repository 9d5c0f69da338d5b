/*
 * Callbacks a screen gives AutoTopUpPresenter: each takes one of the presenter's streams and
 * returns the Subscription it creates, so the presenter can collect them all and end them
 * together.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface AutoTopUpView {
    Func1<Observable<String>, Subscription> msisdnSelected();

    Func1<Observable<FetchingError>, Subscription> loadAutoTopUpInfoError();

    Func1<Observable<FetchingStart>, Subscription> loadAutoTopUpInfoStarted();

    Func1<Observable<BaseAutoTopUpItem>, Subscription> autoTopUpItemSelected();

    Func1<Observable<Boolean>, Subscription> enableMsisdnSelection();
}
