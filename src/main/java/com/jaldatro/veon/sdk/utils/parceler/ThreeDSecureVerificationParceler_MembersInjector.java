/*
 * Fills the Gson field of a 3-D Secure verification parceler from a provider. injectMembers
 * rejects a null instance with NullPointerException before asking the provider, and the static
 * injectMGson performs the same assignment without that check, for callers holding only a
 * provider.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThreeDSecureVerificationParceler_MembersInjector implements MembersInjector<ThreeDSecureVerificationParceler> {
  private final Provider<Gson> mGsonProvider;

  public ThreeDSecureVerificationParceler_MembersInjector(Provider<Gson> mGsonProvider) {  
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<ThreeDSecureVerificationParceler> create(Provider<Gson> mGsonProvider) {  
    return new ThreeDSecureVerificationParceler_MembersInjector(mGsonProvider);
  }

  @Override
  public void injectMembers(ThreeDSecureVerificationParceler instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A Gson is requested from the provider on every injection, even if the field is already set.
    instance.mGson = mGsonProvider.get();
  }

  public static void injectMGson(ThreeDSecureVerificationParceler instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
