/*
 * Dagger MembersInjector for MigrationGreetingLayout. It keeps a provider for the verification
 * state repository and, on injection, sets the layout's field to a value obtained from that
 * provider. The static helper does the same for that one field but skips the null check on the
 * instance.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationGreetingLayout_MembersInjector implements MembersInjector<MigrationGreetingLayout> {
  private final Provider<VerificationStateRepository> mVerificationStateRepositoryProvider;

  public MigrationGreetingLayout_MembersInjector(
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    // Java assertions run only when they are enabled, so otherwise a null provider is not caught
    // here.
    assert mVerificationStateRepositoryProvider != null;
    this.mVerificationStateRepositoryProvider = mVerificationStateRepositoryProvider;
  }

  public static MembersInjector<MigrationGreetingLayout> create(
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    return new MigrationGreetingLayout_MembersInjector(mVerificationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(MigrationGreetingLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether layouts share one repository depends on the
    // provider's scope.
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }

  public static void injectMVerificationStateRepository(
      MigrationGreetingLayout instance,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }
}
