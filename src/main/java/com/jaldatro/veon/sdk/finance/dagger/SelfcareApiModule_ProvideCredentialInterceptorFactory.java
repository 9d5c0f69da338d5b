/*
 * Produces CredentialInterceptor instances by resolving four dependencies from their providers and
 * handing them to SelfcareApiModule. Nothing is cached here: each get pulls every provider again,
 * and the module constructs a new interceptor. Sharing a single instance therefore relies on
 * whatever scoped wrapper the component places around this factory. create and the constructor
 * take the same five arguments in the same order.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelfcareApiModule_ProvideCredentialInterceptorFactory implements Factory<CredentialInterceptor> {

  private final SelfcareApiModule module;

  private final Provider<TokenRepository> tokenStoreProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<TokenManagementApi> tokenManagementApiProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SelfcareApiModule_ProvideCredentialInterceptorFactory(
      SelfcareApiModule module,
      Provider<TokenRepository> tokenStoreProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // Checked only with JVM assertions on; without them, a null provider surfaces later as a
    // NullPointerException inside get.
    assert module != null;
    this.module = module;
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
    // Providers are called in argument order: token store, identity repository, token management
    // API, object mapper. Any side effects of resolving them happen in that order. A null
    // interceptor from the module throws a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideCredentialInterceptor(
            tokenStoreProvider.get(),
            identityRepositoryProvider.get(),
            tokenManagementApiProvider.get(),
            objectMapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CredentialInterceptor> create(
      SelfcareApiModule module,
      Provider<TokenRepository> tokenStoreProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenManagementApi> tokenManagementApiProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new SelfcareApiModule_ProvideCredentialInterceptorFactory(
        module,
        tokenStoreProvider,
        identityRepositoryProvider,
        tokenManagementApiProvider,
        objectMapperProvider);
  }
}
