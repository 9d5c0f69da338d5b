/*
 * Declares the two sinks the presenter binds to. Each takes a completed- or error-state stream and
 * returns the Subscription it creates.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface ResetPasswordCheckView {

    Func1<Observable<FetchingCompleted>, Subscription> resetPasswordCompleted();

    Func1<Observable<FetchingError>, Subscription> resetPasswordFailed();

}
