/*
 * Dagger factory that builds a new TokenAuthenticator on each get call, taking one instance from
 * each of its three providers at that moment. The static create method gives the same wiring as
 * the constructor, and the asserts reject null providers only when assertions are enabled.
 */
package com.jaldatro.veon.sdk.retrofit;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
    private final Provider<IdentityRepository> identityRepositoryProvider;
    private final Provider<TokenRepository> tokenStoreProvider;
    private final Provider<TokenManagementApi> tokenManagementApiProvider;

    public TokenAuthenticator_Factory(Provider<IdentityRepository> identityRepositoryProvider, Provider<TokenRepository> tokenStoreProvider, Provider<TokenManagementApi> tokenManagementApiProvider) {
        assert identityRepositoryProvider != null;
        this.identityRepositoryProvider = identityRepositoryProvider;
        assert tokenStoreProvider != null;
        this.tokenStoreProvider = tokenStoreProvider;
        assert tokenManagementApiProvider != null;
        this.tokenManagementApiProvider = tokenManagementApiProvider;
    }

    @Override
    public TokenAuthenticator get() {
        // The providers are read here, not in the constructor, so each authenticator gets what
        // they supply at build time, shared or new depending on their scope.
        return new TokenAuthenticator(identityRepositoryProvider.get(), tokenStoreProvider.get(), tokenManagementApiProvider.get());
    }

    public static Factory<TokenAuthenticator> create(Provider<IdentityRepository> identityRepositoryProvider, Provider<TokenRepository> tokenStoreProvider, Provider<TokenManagementApi> tokenManagementApiProvider) {
        return new TokenAuthenticator_Factory(identityRepositoryProvider, tokenStoreProvider, tokenManagementApiProvider);
    }
}
