/*
 * Builds ConsentsPresenter instances for dependency injection from one javax.inject Provider per
 * constructor parameter. The constructor stores the eight providers. get() asks each provider for
 * a value and passes the values, in constructor order, to the ConsentsPresenter constructor, whose
 * own null checks then apply. create is a static shorthand for the constructor, and
 * newConsentsPresenter builds a presenter directly from values the caller has already resolved.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Each field keeps its Provider rather than a resolved value, so the dependency is looked up again
 * on every get() call. Whether that yields a fresh or a shared object depends on how the provider
 * is bound.
 */
public final class ConsentsPresenter_Factory implements Factory<ConsentsPresenter> {
  private final Provider<ConsentsService> serviceProvider;

  private final Provider<AccountManagementService> accountManagementServiceProvider;

  private final Provider<AssociationService> associationServiceProvider;

  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<PasswordApi> passwordApiProvider;

  /**
   * Supplies the scheduler passed as the presenter's ioScheduler argument. The named qualifier is
   * declared on the presenter constructor, not here.
   */
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<OnboardingStateRepository> stateRepositoryProvider;

  public ConsentsPresenter_Factory(
      Provider<ConsentsService> serviceProvider,
      Provider<AccountManagementService> accountManagementServiceProvider,
      Provider<AssociationService> associationServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<PasswordApi> passwordApiProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails with a NullPointerException when get() calls it.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert accountManagementServiceProvider != null;
    this.accountManagementServiceProvider = accountManagementServiceProvider;
    assert associationServiceProvider != null;
    this.associationServiceProvider = associationServiceProvider;
    assert authenticationServiceProvider != null;
    this.authenticationServiceProvider = authenticationServiceProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert passwordApiProvider != null;
    this.passwordApiProvider = passwordApiProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert stateRepositoryProvider != null;
    this.stateRepositoryProvider = stateRepositoryProvider;
  }

  @Override
  public ConsentsPresenter get() {
    // Calls every provider each time, so each get() builds a new ConsentsPresenter. The argument
    // order follows the constructor's parameter list.
    return new ConsentsPresenter(
        serviceProvider.get(),
        accountManagementServiceProvider.get(),
        associationServiceProvider.get(),
        authenticationServiceProvider.get(),
        identityRepositoryProvider.get(),
        passwordApiProvider.get(),
        schedulerProvider.get(),
        stateRepositoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning the result as the Factory
   * interface.
   */
  public static Factory<ConsentsPresenter> create(
      Provider<ConsentsService> serviceProvider,
      Provider<AccountManagementService> accountManagementServiceProvider,
      Provider<AssociationService> associationServiceProvider,
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<PasswordApi> passwordApiProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<OnboardingStateRepository> stateRepositoryProvider) {
    return new ConsentsPresenter_Factory(
        serviceProvider,
        accountManagementServiceProvider,
        associationServiceProvider,
        authenticationServiceProvider,
        identityRepositoryProvider,
        passwordApiProvider,
        schedulerProvider,
        stateRepositoryProvider);
  }

  /**
   * Skips the providers: the caller supplies resolved dependencies, and null values are rejected
   * by the presenter's own checkNotNull calls.
   */
  public static ConsentsPresenter newConsentsPresenter(
      ConsentsService service,
      AccountManagementService accountManagementService,
      AssociationService associationService,
      AuthenticationService authenticationService,
      IdentityRepository identityRepository,
      PasswordApi passwordApi,
      Scheduler scheduler,
      OnboardingStateRepository stateRepository) {
    return new ConsentsPresenter(
        service,
        accountManagementService,
        associationService,
        authenticationService,
        identityRepository,
        passwordApi,
        scheduler,
        stateRepository);
  }
}
