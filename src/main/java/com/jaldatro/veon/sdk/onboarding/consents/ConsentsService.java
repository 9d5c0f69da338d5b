/*
 * Contract that ConsentsPresenter relies on: a stream of the consent list, State streams for
 * loading by phone number and for confirming the terms of use, and String actions for accepting or
 * declining consents.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

public interface ConsentsService {

    @NotNull
    Observable<List<Consent>> getConsents();

    @NotNull
    Observable<State> loadConsents(@NotNull final CharSequence msisdn);

    @NotNull
    Observable<State> confirmTermsOfUse();

    Action1<String> acceptConsent();

    Action1<String> declineConsent();

}
