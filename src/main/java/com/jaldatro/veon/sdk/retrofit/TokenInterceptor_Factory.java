/*
 * Dagger factory that builds a new TokenInterceptor on each get call, from the token repository
 * its provider supplies at that moment; create is a static alternative to the constructor.
 */
package com.jaldatro.veon.sdk.retrofit;

import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenInterceptor_Factory implements Factory<TokenInterceptor> {
    private final Provider<TokenRepository> tokenStoreProvider;

    public TokenInterceptor_Factory(Provider<TokenRepository> tokenStoreProvider) {
        // Checked only when JVM assertions are enabled.
        assert tokenStoreProvider != null;
        this.tokenStoreProvider = tokenStoreProvider;
    }

    @Override
    public TokenInterceptor get() {
        return new TokenInterceptor(tokenStoreProvider.get());
    }

    public static Factory<TokenInterceptor> create(Provider<TokenRepository> tokenStoreProvider) {
        return new TokenInterceptor_Factory(tokenStoreProvider);
    }
}
