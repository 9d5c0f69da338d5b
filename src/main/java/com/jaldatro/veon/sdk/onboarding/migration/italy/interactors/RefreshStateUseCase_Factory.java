/*
 * Dagger factory for RefreshStateUseCase that keeps providers of the identity repository, the
 * onboarding state repository, DiscoveryApi and a Scheduler. Nothing is fetched when the factory
 * is built. get() resolves each provider exactly once, in constructor order, so sharing between
 * use cases follows the providers' scoping. create() is the static entry point for wiring code.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new use case from values fetched fresh from the providers.
 */
public final class RefreshStateUseCase_Factory implements Factory<RefreshStateUseCase> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<OnboardingStateRepository> onboardingStateRepositoryProvider;

  /**
   * DiscoveryApi is passed third, between the state repository and the scheduler.
   */
  private final Provider<DiscoveryApi> discoveryApiProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public RefreshStateUseCase_Factory(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<OnboardingStateRepository> onboardingStateRepositoryProvider,
      Provider<DiscoveryApi> discoveryApiProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails with a
    // NullPointerException at the first get().
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert onboardingStateRepositoryProvider != null;
    this.onboardingStateRepositoryProvider = onboardingStateRepositoryProvider;
    assert discoveryApiProvider != null;
    this.discoveryApiProvider = discoveryApiProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public RefreshStateUseCase get() {
    // The order must match the constructor; the four types differ, so a swap fails to compile.
    return new RefreshStateUseCase(
        identityRepositoryProvider.get(),
        onboardingStateRepositoryProvider.get(),
        discoveryApiProvider.get(),
        ioSchedulerProvider.get());
  }

  public static Factory<RefreshStateUseCase> create(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<OnboardingStateRepository> onboardingStateRepositoryProvider,
      Provider<DiscoveryApi> discoveryApiProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new RefreshStateUseCase_Factory(identityRepositoryProvider, onboardingStateRepositoryProvider, discoveryApiProvider, ioSchedulerProvider);
  }
}
