/*
 * Hands out an access token. getToken returns the stored token unless the current time is past the
 * stored expiry; otherwise it triggers a refresh through the authentication service and emits the
 * access token from each completed refresh. Neither method here writes the new token back to the
 * repository.
 */
package com.jaldatro.veon.sdk.onboarding.token;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.model.response.AuthenticateResponse;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public final class TokenService {

    private final TokenRepository mTokenRepository;
    private final AuthenticationService mAuthenticationService;

    @Inject
    public TokenService(AuthenticationService authenticationService, TokenRepository tokenRepository) {
        mAuthenticationService = Preconditions.checkNotNull(authenticationService, "authenticationService");
        mTokenRepository = Preconditions.checkNotNull(tokenRepository, "tokenRepository");
    }

    @NonNull
    public Observable<CharSequence> getToken() {
        // new Date() is evaluated when getToken is called, so "now" is the call time, not the
        // subscription time.
        return Observable.just(new Date()).switchMap(new Func1<Date, Observable<? extends CharSequence>>() {
            @Override
            public Observable<? extends CharSequence> call(Date now) {
                // after is strict, so a token expiring at exactly this millisecond still counts as
                // valid; with TokenRepositoryImpl, a missing expiry reads as the epoch and forces
                // a refresh.
                boolean tokenHasExpired = now.after(mTokenRepository.getAccessTokenExpiryDate());
                return tokenHasExpired ? refreshToken() : Observable.just(mTokenRepository.getAccessToken());
            }
        });
    }

    @NonNull
    public Observable<CharSequence> refreshToken() {
        // Start and other non-completed states are dropped; a completed state with no response
        // content maps to null.
        return mAuthenticationService.refreshToken()
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, CharSequence>() {
                    @Nullable
                    @Override
                    public CharSequence call(FetchingCompleted fetchingCompleted) {
                        final AuthenticateResponse response = Objects.uncheckedCast(fetchingCompleted.getContent());
                        return response != null ? response.getAccessToken() : null;
                    }
                });
    }

}
