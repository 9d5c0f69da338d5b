/*
 * Contract that bind() drives: the Observable members are user actions the presenter reads (code
 * submissions, code edits for the length check, resend taps), and each Func1 member is a sink
 * passed to RxUi.bind with a presenter stream, returning a Subscription the presenter keeps.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface MigrationVerificationView
{
    Func1<Observable<String>, Subscription> initialMsisdnUpdate();

    Func1<Observable<FetchingStart>, Subscription> requestCodeSent();

    Func1<Observable<FetchingCompleted>, Subscription> requestCodeCompleted();

    Func1<Observable<FetchingError>, Subscription> requestCodeFailed();

    /**
     * Each emission triggers one proof call with the onboarding state.
     */
    Observable<String> verifyCode();

    Observable<String> validateCode();

    Observable<Void> requestCode();

    Func1<Observable<Boolean>, Subscription> enableContinueButton();

    Func1<Observable<FetchingStart>, Subscription> verificationRequestSent();

    Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted();

    Func1<Observable<FetchingError>, Subscription> verificationRequestFailed();
}
