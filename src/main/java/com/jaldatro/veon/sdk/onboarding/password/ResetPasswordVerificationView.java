/*
 * Screen contract for the PIN-verification presenter. Methods returning Observable are user inputs
 * the presenter listens to. Methods returning a Func1 from an Observable to a Subscription are
 * output handlers: the presenter hands each one a result stream, and the Subscription it returns
 * goes into the presenter's composite. The presenter's bind uses every member of this interface.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ResetPasswordVerificationView {
    @NotNull
    Observable<CharSequence> validateCode();

    @NotNull
    Observable<CharSequence> verifyCode();

    @NotNull
    Observable<Void> requestCode();

    @NotNull
    Func1<Observable<String>, Subscription> requestCodeCompleted();

    @NotNull
    Func1<Observable<FetchingStart>, Subscription> verificationRequestSent();

    @NotNull
    Func1<Observable<FetchingError>, Subscription> verificationRequestFailed();

    @NotNull
    Observable<Void> requestAgainCode();

    @NotNull
    Func1<Observable<String>, Subscription> requestCodeAgainCompleted();

    @NotNull
    Func1<Observable<FetchingError>, Subscription> requestCodeFailed();

    @NotNull
    Func1<Observable<FetchingStart>, Subscription> requestCodeStart();

    @NotNull
    Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted();

    @NotNull
    Func1<Observable<Boolean>, Subscription> enableContinueButton();
}
