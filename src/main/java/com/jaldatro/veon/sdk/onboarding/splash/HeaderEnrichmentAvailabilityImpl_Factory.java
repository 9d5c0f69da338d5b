/*
 * Supplies HeaderEnrichmentAvailabilityImpl instances, building a new one on each get from the
 * Context the provider returns at that moment.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderEnrichmentAvailabilityImpl_Factory
    implements Factory<HeaderEnrichmentAvailabilityImpl> {
  private final Provider<Context> contextProvider;

  public HeaderEnrichmentAvailabilityImpl_Factory(Provider<Context> contextProvider) {
    // This null check runs only with JVM assertions enabled; otherwise a null provider is stored
    // and fails when get calls it.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public HeaderEnrichmentAvailabilityImpl get() {
    return new HeaderEnrichmentAvailabilityImpl(contextProvider.get());
  }

  public static Factory<HeaderEnrichmentAvailabilityImpl> create(Provider<Context> contextProvider) {
    return new HeaderEnrichmentAvailabilityImpl_Factory(contextProvider);
  }
}
