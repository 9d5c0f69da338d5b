/*
 * Builds a new VerificationPresenter on every get(), asking each of four providers for one value
 * in constructor argument order. Nothing is cached, so two get() calls give two presenters with
 * separate provider lookups. create wraps providers in a factory; newVerificationPresenter calls
 * the constructor directly with ready instances and skips the providers.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationPresenter_Factory implements Factory<VerificationPresenter> {
  private final Provider<VerificationService> serviceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<OnboardingStateRepository> stateRepositoryProvider;

  private final Provider<VerificationStateRepository> verificationStateRepositoryProvider;

  public VerificationPresenter_Factory(
      Provider<VerificationService> serviceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider,
      Provider<VerificationStateRepository> verificationStateRepositoryProvider) {
    // Java asserts, active only with assertions enabled; otherwise null providers are stored and
    // fail at the first get().
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert stateRepositoryProvider != null;
    this.stateRepositoryProvider = stateRepositoryProvider;
    assert verificationStateRepositoryProvider != null;
    this.verificationStateRepositoryProvider = verificationStateRepositoryProvider;
  }

  @Override
  public VerificationPresenter get() {
    // The presenter constructor runs Preconditions.checkNotNull on each argument, so a provider
    // returning null is caught there.
    return new VerificationPresenter(
        serviceProvider.get(),
        identityRepositoryProvider.get(),
        stateRepositoryProvider.get(),
        verificationStateRepositoryProvider.get());
  }

  public static Factory<VerificationPresenter> create(
      Provider<VerificationService> serviceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider,
      Provider<VerificationStateRepository> verificationStateRepositoryProvider) {
    return new VerificationPresenter_Factory(
        serviceProvider,
        identityRepositoryProvider,
        stateRepositoryProvider,
        verificationStateRepositoryProvider);
  }

  /** Proxies {@link VerificationPresenter#VerificationPresenter} */
  public static VerificationPresenter newVerificationPresenter(
      VerificationService service,
      IdentityRepository identityRepository,
      OnboardingStateRepository stateRepository,
      VerificationStateRepository verificationStateRepository) {
    return new VerificationPresenter(
        service, identityRepository, stateRepository, verificationStateRepository);
  }
}
