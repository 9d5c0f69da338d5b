package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface DiscoveryService {

    /**
     * Detects user type.
     *
     * @param msisdn Msisdn for which user should be detected
     * @return the observable emitting the loading states
     */
    Observable<State> getUserType(@NotNull Observable<String> msisdn);

    /**
     * Like getUserType, but the onboarding state is fetched by token instead of msisdn.
     */
    Observable<State> getUserTypeWithToken(@NotNull String msisdn, @NotNull String token);

    /**
     * Takes no input; emits the loading states of the detection request.
     */
    Observable<State> detectMsisdn();
}
