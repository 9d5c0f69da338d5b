/*
 * Contract for the reset-password network steps. Each method returns a State stream that callers
 * split by loading stage; proof takes the stored reset state and the entered PIN.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface ResetPasswordVerificationService {
    @NotNull
    Observable<State> refreshResetPasswordState();

    @NotNull
    Observable<State> resetPassword();

    @NotNull
    Observable<State> proof(
            @NotNull String resetState
            , @NotNull CharSequence pin);
}
