/*
 * Contract the returning-user prompt screen fulfils for its presenter: onLogIn reports taps, and
 * each Func1 is a sink that subscribes to the stream it is handed and returns the Subscription, so
 * the presenter can collect it and later release it.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ReturningUserPromptView {

    Func1<Observable<String>, Subscription> preFilledMsisdn();

    Observable<Void> onLogIn();

    Func1<Observable<FetchingStart>, Subscription> detectionStarted();

    Func1<Observable<FetchingError>, Subscription> detectionFailed();

    Func1<Observable<ExistingSubscriber>, Subscription> existingSubscriber();

    Func1<Observable<NewSubscriber>, Subscription> newSubscriber();
}
