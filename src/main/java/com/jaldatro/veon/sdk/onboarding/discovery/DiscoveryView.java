/*
 * Contract the presenter binds to. The Observable members are user inputs: number pairs as typed,
 * pairs sent for zero-digit suppression, and pairs submitted for detection. The Func1 members are
 * consumers. Each takes a result stream and returns a Subscription, which the presenter keeps in
 * its composite.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface DiscoveryView {

    Func1<Observable<CharSequence>, Subscription> preFilledMsisdn();

    Func1<Observable<CharSequence>, Subscription> preFilledCountryCode();

    Observable<RxPair<CharSequence, CharSequence>> msisdns();

    Func1<Observable<Boolean>, Subscription> enableButton();

    Func1<Observable<Boolean>, Subscription> indicateInvalidMsisdn();

    Observable<RxPair<CharSequence, CharSequence>> detectVeonUser();

    Func1<Observable<RxPair<CharSequence, Boolean>>, Subscription> setValidatedMsisdnAndDetectVeonUser();

    Observable<RxPair<String, CharSequence>> suppressZeroDigitsMsisdn();

    Func1<Observable<FetchingError>, Subscription> detectionFailed();

    Func1<Observable<FetchingStart>, Subscription> detectionStarted();

    Func1<Observable<NewSubscriber>, Subscription> newSubscriber();

    Func1<Observable<ExistingSubscriber>, Subscription> existingSubscriber();

}
