/*
 * Sets the presenter and email verification state repository fields of
 * MigrationResetPasswordVerificationLayout from two Dagger Providers. The layout triggers this
 * through its OnBoardingComponent inject call. The providers are held from construction, and each
 * injection call asks each provider for a value. Two static helpers each set a single field from a
 * given provider.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationResetPasswordVerificationLayout_MembersInjector implements MembersInjector<MigrationResetPasswordVerificationLayout> {
  private final Provider<MigrationResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider;
  private final Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider;

  public MigrationResetPasswordVerificationLayout_MembersInjector(
      Provider<MigrationResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider, 
      Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {
    // Java assert statements run only when assertions are enabled; otherwise a null provider is
    // stored and fails at its first get.
    assert mResetPasswordVerificationPresenterProvider != null;
    this.mResetPasswordVerificationPresenterProvider = mResetPasswordVerificationPresenterProvider;
    assert mMigrationEmailVerificationStateRepositoryProvider != null;
    this.mMigrationEmailVerificationStateRepositoryProvider = mMigrationEmailVerificationStateRepositoryProvider;
  }

  public static MembersInjector<MigrationResetPasswordVerificationLayout> create(
      Provider<MigrationResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider, 
      Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {
    return new MigrationResetPasswordVerificationLayout_MembersInjector(mResetPasswordVerificationPresenterProvider, mMigrationEmailVerificationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(MigrationResetPasswordVerificationLayout instance) {
    // A null target fails at once with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get is called once per injectMembers call; the provider decides whether it
    // returns a new or a shared instance.
    instance.mResetPasswordVerificationPresenter = mResetPasswordVerificationPresenterProvider.get();
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }

  /**
   * Sets one field with no check on instance, so a null instance ends in a NullPointerException
   * after the provider is asked.
   */
  public static void injectMResetPasswordVerificationPresenter(MigrationResetPasswordVerificationLayout instance, Provider<MigrationResetPasswordVerificationPresenter> mResetPasswordVerificationPresenterProvider) {
    instance.mResetPasswordVerificationPresenter = mResetPasswordVerificationPresenterProvider.get();
  }

  public static void injectMMigrationEmailVerificationStateRepository(MigrationResetPasswordVerificationLayout instance, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }
}
