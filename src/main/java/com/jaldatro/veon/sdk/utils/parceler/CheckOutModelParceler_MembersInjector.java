/*
 * Assigns a Gson from the held provider to a checkout-model parceler's mGson field. injectMembers
 * throws NullPointerException on a null instance before touching the provider, while the static
 * injectMGson does the same assignment with no such check.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckOutModelParceler_MembersInjector implements MembersInjector<CheckOutModelParceler> {
  private final Provider<Gson> mGsonProvider;

  public CheckOutModelParceler_MembersInjector(Provider<Gson> mGsonProvider) {  
    assert mGsonProvider != null;
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<CheckOutModelParceler> create(Provider<Gson> mGsonProvider) {  
    return new CheckOutModelParceler_MembersInjector(mGsonProvider);
  }

  @Override
  public void injectMembers(CheckOutModelParceler instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection; whether the same Gson comes back each time depends
    // on how the provider is scoped.
    instance.mGson = mGsonProvider.get();
  }

  /**
   * Same assignment as injectMembers, usable without an injector instance.
   */
  public static void injectMGson(CheckOutModelParceler instance, Provider<Gson> mGsonProvider) {
    instance.mGson = mGsonProvider.get();
  }
}
