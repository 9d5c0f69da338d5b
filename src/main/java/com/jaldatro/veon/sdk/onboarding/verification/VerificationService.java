package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Service layer for the PIN verification screen.
 */
public interface VerificationService {

    /**
     * Requests API to send the verification code.
     *
     * @param stateIdentifier ID of current state
     * @return Observable of loading states
     */
    Observable<State> challenge(@NotNull final String stateIdentifier);

    /**
     * Checks that the passcode we have received from user matches
     * the one that was sent.
     *
     * @param stateIdentifier ID of current state
     * @param proofCode       PIN code
     * @return Observable of loading states
     */
    Observable<State> proof(@NotNull final String stateIdentifier, @NotNull final String proofCode);
}
