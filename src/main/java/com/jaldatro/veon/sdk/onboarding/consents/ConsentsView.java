/*
 * Contract between the consents screen and its binder. Observable methods are user inputs: load
 * requests, password text, accepted or declined consent labels and confirm taps. Each Func1 method
 * takes a stream of loading states or values to render and returns the Subscription it creates, so
 * the binder can later release it.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ConsentsView {

    Observable<Void> requestConsents();

    Observable<? extends CharSequence> userPassword();

    Observable<String> userAcceptConsent();

    Observable<String> userDeclineConsent();

    Observable<Void> onConfirm();

    /**
     * Fetch states for loading the consents list, kept apart from the confirmation states below.
     */
    Func1<Observable<FetchingStart>, Subscription> getConsentsStart();

    Func1<Observable<FetchingCompleted>, Subscription> getConsentsCompleted();

    Func1<Observable<FetchingError>, Subscription> getConsentsFailure();

    Func1<Observable<FetchingStart>, Subscription> sendConfirmationStart();

    Func1<Observable<FetchingCompleted>, Subscription> sendConfirmationCompleted();

    Func1<Observable<FetchingError>, Subscription> sendConfirmationFailure();

    Func1<Observable<Boolean>, Subscription> enableConfirmButton();

    Func1<Observable<List<Consent>>, Subscription> listOfConsents();
}
