/*
 * Supplies the interceptor bound as http_token_interceptor by resolving the TokenRepository
 * provider and calling ClientModule.provideTokenInterceptor.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ClientModule_ProvideTokenInterceptorFactory implements Factory<Interceptor> {
  private final ClientModule module;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  public ClientModule_ProvideTokenInterceptorFactory(
      ClientModule module, Provider<TokenRepository> tokenRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert tokenRepositoryProvider != null;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  @Override
  public Interceptor get() {
    // Fetches the repository on each call and rejects a null result from the module with
    // NullPointerException. Nothing is cached here, so each call creates a new TokenInterceptor.
    return Preconditions.checkNotNull(
      module.provideTokenInterceptor(tokenRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(
      ClientModule module, Provider<TokenRepository> tokenRepositoryProvider) {
    return new ClientModule_ProvideTokenInterceptorFactory(module, tokenRepositoryProvider);
  }

  public static Interceptor proxyProvideTokenInterceptor(
      ClientModule instance, TokenRepository tokenRepository) {
    // Calls the module directly with an existing repository, without the null check.
    return instance.provideTokenInterceptor(tokenRepository);
  }
}
