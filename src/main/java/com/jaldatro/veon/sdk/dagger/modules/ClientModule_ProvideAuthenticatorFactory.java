/*
 * Supplies the okhttp3 Authenticator by pulling an identity repository, a token repository and the
 * token API from their providers and passing them to ClientModule.provideAuthenticator. get()
 * resolves the three providers in that order on every call. create() is the factory's constructor
 * wrapper, and the static proxy method calls the module directly with instances that are already
 * resolved.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;

public final class ClientModule_ProvideAuthenticatorFactory implements Factory<Authenticator> {
  private final ClientModule module;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<TokenManagementApi> tokenManagementApiProvider;

  public ClientModule_ProvideAuthenticatorFactory(
      ClientModule module,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider) {
    // These are Java assert statements, so null arguments are rejected only when assertions are
    // enabled. Otherwise a null is stored and fails only once get() dereferences it.
    assert module != null;
    this.module = module;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert tokenRepositoryProvider != null;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    assert tokenManagementApiProvider != null;
    this.tokenManagementApiProvider = tokenManagementApiProvider;
  }

  @Override
  public Authenticator get() {
    // If the module returns null, Preconditions.checkNotNull throws NullPointerException with this
    // message, so the binding can never be null. Nothing is cached here, and each call yields a
    // new TokenAuthenticator.
    return Preconditions.checkNotNull(
      module.provideAuthenticator(identityRepositoryProvider.get(), tokenRepositoryProvider.get(), tokenManagementApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Authenticator> create(
      ClientModule module,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider) {
    return new ClientModule_ProvideAuthenticatorFactory(module, identityRepositoryProvider, tokenRepositoryProvider, tokenManagementApiProvider);
  }

  public static Authenticator proxyProvideAuthenticator(ClientModule instance, IdentityRepository identityRepository, TokenRepository tokenRepository, TokenManagementApi tokenManagementApi) {
    // Skips the providers and the null check.
    return instance.provideAuthenticator(identityRepository, tokenRepository, tokenManagementApi);
  }
}
