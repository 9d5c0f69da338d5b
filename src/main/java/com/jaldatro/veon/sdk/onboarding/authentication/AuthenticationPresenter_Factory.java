/*
 * Creates AuthenticationPresenter instances for Dagger from six providers held as fields. The
 * constructor, or create(), stores the providers once; each get() then asks every provider for a
 * value and passes the values positionally to the presenter's constructor. The factory holds no
 * cached presenter, so any sharing comes from how the caller scopes it.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryFacade;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new presenter from values fetched fresh from the providers.
 */
public final class AuthenticationPresenter_Factory implements Factory<AuthenticationPresenter> {
  private final Provider<AuthenticationService> serviceProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<PasswordLengthValidator> passwordLengthValidatorProvider;

  private final Provider<OnboardingStateRepository> onboardingStateRepositoryProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<IdentityRepositoryFacade> identityRepoFacadeProvider;

  public AuthenticationPresenter_Factory(
      Provider<AuthenticationService> serviceProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<OnboardingStateRepository> onboardingStateRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityRepositoryFacade> identityRepoFacadeProvider) {
    // The asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later with a NullPointerException at get().
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert passwordLengthValidatorProvider != null;
    this.passwordLengthValidatorProvider = passwordLengthValidatorProvider;
    assert onboardingStateRepositoryProvider != null;
    this.onboardingStateRepositoryProvider = onboardingStateRepositoryProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert identityRepoFacadeProvider != null;
    this.identityRepoFacadeProvider = identityRepoFacadeProvider;
  }

  @Override
  public AuthenticationPresenter get() {
    // Providers are read in the constructor's parameter order, service first and facade last, and
    // no null check is made on the values they return, unlike the module-backed factories.
    return new AuthenticationPresenter(
        serviceProvider.get(),
        ioSchedulerProvider.get(),
        passwordLengthValidatorProvider.get(),
        onboardingStateRepositoryProvider.get(),
        identityRepositoryProvider.get(),
        identityRepoFacadeProvider.get());
  }

  /**
   * Static entry point; same as calling the constructor, returned as the Factory interface type.
   */
  public static Factory<AuthenticationPresenter> create(
      Provider<AuthenticationService> serviceProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<PasswordLengthValidator> passwordLengthValidatorProvider,
      Provider<OnboardingStateRepository> onboardingStateRepositoryProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IdentityRepositoryFacade> identityRepoFacadeProvider) {
    return new AuthenticationPresenter_Factory(serviceProvider, ioSchedulerProvider, passwordLengthValidatorProvider, onboardingStateRepositoryProvider, identityRepositoryProvider, identityRepoFacadeProvider);
  }
}
