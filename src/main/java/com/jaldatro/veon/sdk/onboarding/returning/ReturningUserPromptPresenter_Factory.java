/*
 * Supplies ReturningUserPromptPresenter instances: each get pulls one IdentityRepository and one
 * DiscoveryService from the stored providers and passes them to a new presenter, while create only
 * wraps the providers.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReturningUserPromptPresenter_Factory
    implements Factory<ReturningUserPromptPresenter> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<DiscoveryService> discoveryServiceProvider;

  public ReturningUserPromptPresenter_Factory(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<DiscoveryService> discoveryServiceProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // kept and fails only once get calls it.
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert discoveryServiceProvider != null;
    this.discoveryServiceProvider = discoveryServiceProvider;
  }

  @Override
  public ReturningUserPromptPresenter get() {
    return new ReturningUserPromptPresenter(
        identityRepositoryProvider.get(), discoveryServiceProvider.get());
  }

  public static Factory<ReturningUserPromptPresenter> create(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<DiscoveryService> discoveryServiceProvider) {
    return new ReturningUserPromptPresenter_Factory(
        identityRepositoryProvider, discoveryServiceProvider);
  }
}
