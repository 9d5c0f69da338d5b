/*
 * Lets a presenter read redirect URLs and hand state streams to the view. Each callback takes a
 * stream of one state type and returns the Subscription it creates, which the presenter adds to
 * its composite subscription.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ThreeDSecureVerificationView {

    /**
     * Its emissions are passed to the service's processTransaction and start the flow.
     */
    Observable<CharSequence> redirectUrls();

    Func1<Observable<HoldVerification>, Subscription> onRequireHoldVerification();

    Func1<Observable<CardRegistrationSuccessful>, Subscription> onRegisterSuccessful();

    /**
     * The presenters bind this callback twice, once for processing failures and once for
     * completion failures.
     */
    Func1<Observable<CardRegistrationFailed>, Subscription> onRegisterFailed();

    Func1<Observable<FetchingStart>, Subscription> getRegisterStatusStarted();

    Func1<Observable<FetchingError>, Subscription> getStatusFailed();

}
