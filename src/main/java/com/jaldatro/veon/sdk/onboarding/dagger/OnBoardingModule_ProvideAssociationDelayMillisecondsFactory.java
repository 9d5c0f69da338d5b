/*
 * Dagger factory for the "onboarding.association_delay" long binding: get() calls the module
 * method, which returns a primitive long, and hands it out as a boxed Long. The proxy method
 * returns the primitive directly.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnBoardingModule_ProvideAssociationDelayMillisecondsFactory
    implements Factory<Long> {
  private final OnBoardingModule module;

  public OnBoardingModule_ProvideAssociationDelayMillisecondsFactory(OnBoardingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Long get() {
    // Autoboxing turns the primitive 3000L into a Long before the check, so the null check is
    // always given a non-null value.
    return Preconditions.checkNotNull(
        module.provideAssociationDelayMilliseconds(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(OnBoardingModule module) {
    return new OnBoardingModule_ProvideAssociationDelayMillisecondsFactory(module);
  }

  /**
   * Returns the unboxed long, so callers that need a primitive avoid the Long wrapper.
   */
  public static long proxyProvideAssociationDelayMilliseconds(OnBoardingModule instance) {
    return instance.provideAssociationDelayMilliseconds();
  }
}
