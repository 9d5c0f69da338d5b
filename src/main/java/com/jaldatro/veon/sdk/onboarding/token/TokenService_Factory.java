/*
 * Dagger factory that builds a new TokenService on every get, taking an AuthenticationService and
 * a TokenRepository from their providers; create is the static way to obtain one.
 */
package com.jaldatro.veon.sdk.onboarding.token;

import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenService_Factory implements Factory<TokenService> {
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  public TokenService_Factory(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    // assert only runs when assertions are enabled at runtime; otherwise a null provider shows up
    // only when get is called.
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert tokenRepositoryProvider != null;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  @Override
  public TokenService get() {
    // Nothing is cached: each call asks both providers again and builds a fresh service.
    return new TokenService(authenticationServiceProvider.get(), tokenRepositoryProvider.get());
  }

  public static Factory<TokenService> create(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    return new TokenService_Factory(authenticationServiceProvider, tokenRepositoryProvider);
  }
}
