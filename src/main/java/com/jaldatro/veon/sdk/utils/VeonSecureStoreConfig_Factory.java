/*
 * Builds a secure-store config on demand by taking a Context from the held provider and passing it
 * to the config's constructor. get() does no caching, so each call yields a new config; create is
 * a static shorthand for the constructor.
 */
package com.jaldatro.veon.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VeonSecureStoreConfig_Factory implements Factory<VeonSecureStoreConfig> {
  private final Provider<Context> contextProvider;

  public VeonSecureStoreConfig_Factory(Provider<Context> contextProvider) {  
    // assert only runs when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public VeonSecureStoreConfig get() {  
    return new VeonSecureStoreConfig(contextProvider.get());
  }

  public static Factory<VeonSecureStoreConfig> create(Provider<Context> contextProvider) {  
    return new VeonSecureStoreConfig_Factory(contextProvider);
  }
}
