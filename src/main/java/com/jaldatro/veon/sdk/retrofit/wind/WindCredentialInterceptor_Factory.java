/*
 * Dagger factory that makes a new WindCredentialInterceptor from an IdentityRepository provider on
 * each get() call.
 */
package com.jaldatro.veon.sdk.retrofit.wind;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WindCredentialInterceptor_Factory implements Factory<WindCredentialInterceptor> {
  /**
   * Despite the field's name, this provider supplies the IdentityRepository that holds the MSISDN.
   */
  private final Provider<IdentityRepository> tokenStoreProvider;

  public WindCredentialInterceptor_Factory(Provider<IdentityRepository> tokenStoreProvider) {
    assert tokenStoreProvider != null;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public WindCredentialInterceptor get() {
    // Asks the provider again each time, so no interceptor instance is reused.
    return new WindCredentialInterceptor(tokenStoreProvider.get());
  }

  public static Factory<WindCredentialInterceptor> create(
      Provider<IdentityRepository> tokenStoreProvider) {
    return new WindCredentialInterceptor_Factory(tokenStoreProvider);
  }
}
