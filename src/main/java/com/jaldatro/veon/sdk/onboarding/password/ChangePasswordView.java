/*
 * Contract between a change-password screen and its presenter. The view exposes password text
 * changes and the continue tap as observables. It also returns functions that take an observable
 * of fetching states or booleans, subscribe to it and hand back the Subscription, so the caller
 * can release it.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ChangePasswordView
{
    Observable<CharSequence> onCurrentPasswordTextChanges();

    Observable<CharSequence> onNewPasswordTextChanges();

    Observable<Void> onPasswordChangeCurrentPasswordContinue();

    public Func1<Observable<FetchingStart>, Subscription> onChangePasswordStarted();

    public Func1<Observable<FetchingCompleted>, Subscription> onChangePasswordCompleted();

    public Func1<Observable<FetchingError>, Subscription> onChangePasswordError();

    public Func1<Observable<Boolean>, Subscription> enableContinue();

    public Func1<Observable<Boolean>, Subscription> onNewPasswordError();
}
