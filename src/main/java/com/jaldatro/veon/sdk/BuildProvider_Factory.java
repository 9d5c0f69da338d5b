/*
 * Dagger Factory that builds a new BuildProvider from the context its provider supplies, on each
 * call to get.
 */
package com.jaldatro.veon.sdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuildProvider_Factory implements Factory<BuildProvider> {
  private final Provider<Context> contextProvider;

  public BuildProvider_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BuildProvider get() {
    // Nothing is cached, so every call reads the build resource again.
    return new BuildProvider(contextProvider.get());
  }

  public static Factory<BuildProvider> create(Provider<Context> contextProvider) {
    return new BuildProvider_Factory(contextProvider);
  }
}
