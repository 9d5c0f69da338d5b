/*
 * Contract that the presenter binds: two streams of user input, plus three binders that turn
 * presenter observables into UI subscriptions.
 */
package com.jaldatro.veon.sdk.finance.widget;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface PhoneNumberView {
    Observable<String> onMsisdnChanged();
    Observable<Boolean> onNewNumberChanged();
    Func1<Observable<FetchingStart>, Subscription> getLinesStarted();
    Func1<Observable<FetchingError>, Subscription> getLinesException();
    Func1<Observable<String>, Subscription> setDefaultLine();
}
