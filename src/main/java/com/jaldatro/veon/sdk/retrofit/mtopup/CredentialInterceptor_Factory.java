/*
 * Builds CredentialInterceptor objects for Dagger from four providers. Each call to get() asks
 * every provider for its current value and creates a new interceptor.
 */
package com.jaldatro.veon.sdk.retrofit.mtopup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CredentialInterceptor_Factory implements Factory<CredentialInterceptor> {
  private final Provider<TokenRepository> tokenStoreProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<TokenManagementApi> tokenManagementApiProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public CredentialInterceptor_Factory(
      Provider<TokenRepository> tokenStoreProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // These asserts only run when JVM assertions are enabled. Otherwise a null provider is caught
    // only later, when get() calls it.
    assert tokenStoreProvider != null;
    this.tokenStoreProvider = tokenStoreProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert tokenManagementApiProvider != null;
    this.tokenManagementApiProvider = tokenManagementApiProvider;
    assert objectMapperProvider != null;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public CredentialInterceptor get() {
    // No instance is cached, so each get() builds a new interceptor, and the interceptor's
    // constructor rejects null dependencies.
    return new CredentialInterceptor(tokenStoreProvider.get(), identityRepositoryProvider.get(), tokenManagementApiProvider.get(), objectMapperProvider.get());
  }

  /**
   * Static entry point that wraps the four providers in a new factory.
   */
  public static Factory<CredentialInterceptor> create(
          Provider<TokenRepository> tokenStoreProvider,
          Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new CredentialInterceptor_Factory(tokenStoreProvider, identityRepositoryProvider, tokenManagementApiProvider, objectMapperProvider);
  }
}
