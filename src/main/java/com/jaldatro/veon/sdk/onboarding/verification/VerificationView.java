/*
 * Contract between the presenter and the verification screen. Methods returning Observable are
 * user inputs the presenter listens to. Methods returning Func1 take a stream of values or loading
 * states and return its Subscription, leaving rendering to the view.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface VerificationView {

    /**
     * Emissions only signal a resend request; their Void value carries nothing.
     */
    Observable<Void> requestCode();

    Observable<String> validateCode();

    Func1<Observable<Boolean>, Subscription> enableContinueButton();

    Observable<String> verifyCode();

    Func1<Observable<FetchingStart>, Subscription> verificationRequestSent();

    Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted();

    Func1<Observable<FetchingError>, Subscription> verificationRequestFailed();

    Func1<Observable<FetchingStart>, Subscription> requestCodeSent();

    Func1<Observable<FetchingCompleted>, Subscription> requestCodeCompleted();

    Func1<Observable<FetchingError>, Subscription> requestCodeFailed();

    Func1<Observable<String>, Subscription> initialMsisdnUpdate();
}
