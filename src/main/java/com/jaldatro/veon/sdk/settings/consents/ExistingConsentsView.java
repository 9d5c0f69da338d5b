/*
 * Contract between the presenter and a consents screen. Observable members are user inputs: load
 * requests, labels of accepted or declined consents and confirm taps. Func1 members are passed to
 * RxUi.bind together with a presenter stream and return the Subscription the presenter collects.
 * They cover the load states, the consent list, the adult flag, the multiline switcher, the
 * confirm button and the confirmation states.
 */
package com.jaldatro.veon.sdk.settings.consents;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ExistingConsentsView {

    /**
     * Each emission triggers a consent load.
     */
    Observable<Void> requestConsents();

    Func1<Observable<FetchingError>, Subscription> getConsentsFailure();

    Func1<Observable<FetchingStart>, Subscription> getConsentsStart();

    Func1<Observable<FetchingCompleted>, Subscription> getConsentsCompleted();

    Func1<Observable<List<Consent>>, Subscription> listOfConsents();

    Func1<Observable<Boolean>, Subscription> showMultilineSwitcher();

    Func1<Observable<Boolean>, Subscription> isUserAdult();

    /**
     * Emits the label of the consent the user accepted; the label "agree_to_all" accepts every
     * consent except "veon".
     */
    Observable<String> userAcceptConsent();

    Observable<String> userDeclineConsent();

    Func1<Observable<Boolean>, Subscription> enableConfirmButton();

    Observable<Void> onConfirm();

    Func1<Observable<FetchingStart>, Subscription> sendConfirmationStart();

    Func1<Observable<FetchingError>, Subscription> sendConfirmationFailure();

    Func1<Observable<FetchingCompleted>, Subscription> sendConfirmationCompleted();

}
