/*
 * Contract for loading, editing and submitting a user's consents. Loads and updates report
 * progress as State streams, and edits are Actions that take a consent label.
 */
package com.jaldatro.veon.sdk.settings.consents;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Action1;

public interface ExistingConsentsService {

    /**
     * lineId may be null, and msisdn must be given.
     */
    Observable<State> loadUserConsents(@Nullable String lineId, @NotNull String msisdn);

    Observable<State> updateConsents();

    Action1<String> acceptConsent();

    Action1<String> declineConsent();

    Observable<List<Consent>> getConsents();

}
