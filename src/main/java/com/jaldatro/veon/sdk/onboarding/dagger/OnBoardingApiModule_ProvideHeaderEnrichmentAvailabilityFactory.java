/*
 * Supplies a HeaderEnrichmentAvailability by taking a Context from its provider and passing it to
 * the module's provideHeaderEnrichmentAvailability, so the object is built from whatever Context
 * the graph holds at call time. create wraps the module and provider in a factory; the static
 * proxy calls the module directly with a given Context and skips the null check.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import android.content.Context;

import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailability;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory
    implements Factory<HeaderEnrichmentAvailability> {
  private final OnBoardingApiModule module;

  private final Provider<Context> contextProvider;

  public OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory(
      OnBoardingApiModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public HeaderEnrichmentAvailability get() {
    // The provider is asked for a Context on each get, and a null result from the module throws a
    // NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideHeaderEnrichmentAvailability(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeaderEnrichmentAvailability> create(
      OnBoardingApiModule module, Provider<Context> contextProvider) {
    return new OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory(
        module, contextProvider);
  }

  public static HeaderEnrichmentAvailability proxyProvideHeaderEnrichmentAvailability(
      OnBoardingApiModule instance, Context context) {
    return instance.provideHeaderEnrichmentAvailability(context);
  }
}
