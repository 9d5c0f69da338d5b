/*
 * Builds MigrationResetPasswordVerificationPresenter instances for Dagger from three providers.
 * get pulls a value from each provider on every call and passes them to the constructor, whose
 * null checks reject a null result. create wraps given providers in a new factory.
 * newMigrationResetPasswordVerificationPresenter calls the constructor directly with values
 * already in hand.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationService;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationResetPasswordVerificationPresenter_Factory implements Factory<MigrationResetPasswordVerificationPresenter> {
  private final Provider<ResetPasswordVerificationService> serviceProvider;

  private final Provider<ResetPasswordStateRepository> stateRepositoryProvider;

  private final Provider<MigrationEmailVerificationStateRepository> emailVerificationStateRepositoryProvider;

  public MigrationResetPasswordVerificationPresenter_Factory(
      Provider<ResetPasswordVerificationService> serviceProvider,
      Provider<ResetPasswordStateRepository> stateRepositoryProvider,
      Provider<MigrationEmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later in get with a NullPointerException.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert stateRepositoryProvider != null;
    this.stateRepositoryProvider = stateRepositoryProvider;
    assert emailVerificationStateRepositoryProvider != null;
    this.emailVerificationStateRepositoryProvider = emailVerificationStateRepositoryProvider;
  }

  @Override
  public MigrationResetPasswordVerificationPresenter get() {  
    // Arguments follow the constructor's order: service, reset-state repository, then
    // email-verification repository.
    return new MigrationResetPasswordVerificationPresenter(serviceProvider.get(), stateRepositoryProvider.get(), emailVerificationStateRepositoryProvider.get());
  }

  public static Factory<MigrationResetPasswordVerificationPresenter> create(Provider<ResetPasswordVerificationService> serviceProvider, Provider<ResetPasswordStateRepository> stateRepositoryProvider, Provider<MigrationEmailVerificationStateRepository> emailVerificationStateRepositoryProvider) {  
    return new MigrationResetPasswordVerificationPresenter_Factory(serviceProvider, stateRepositoryProvider, emailVerificationStateRepositoryProvider);
  }

  /** Proxies {@link MigrationResetPasswordVerificationPresenter#MigrationResetPasswordVerificationPresenter} */
  public static MigrationResetPasswordVerificationPresenter newMigrationResetPasswordVerificationPresenter(ResetPasswordVerificationService service, ResetPasswordStateRepository stateRepository, MigrationEmailVerificationStateRepository emailVerificationStateRepository) {  
    return new MigrationResetPasswordVerificationPresenter(service, stateRepository, emailVerificationStateRepository);
  }
}
