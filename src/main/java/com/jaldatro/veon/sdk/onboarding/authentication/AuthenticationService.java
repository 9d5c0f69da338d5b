package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Every step returns a State stream, so callers can split it into FetchingStart, FetchingCompleted
 * and FetchingError.
 */
public interface AuthenticationService {

    Observable<State> authenticate(@NotNull final String onboardingState, @NotNull final CharSequence password);

    Observable<State> refreshToken();

    /**
     * @return Observable.Transformer<State, State> that
     * loads the user's information
     */
    Observable.Transformer<State, State> fetchUserInfo();

    /**
     * @return Observable.Transformer<State, State> that
     * loads the user's association status
     */
    Observable.Transformer<State, State> fetchUserAssociationStatus();
}
