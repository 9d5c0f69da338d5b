/*
 * Injects the three @Inject fields of MigrationSendTempCodeEditEmailLayout from Dagger providers.
 * injectMembers rejects a null target with a NullPointerException. It then sets the data provider,
 * presenter and email-verification repository, taking a new value from each provider on every
 * call. The static inject methods set one field each. The layout requests injection in its
 * constructor, so the fields are filled before bindUi runs on attach.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationSendTempCodeEditEmailLayout_MembersInjector implements MembersInjector<MigrationSendTempCodeEditEmailLayout> {
  private final Provider<MigrationDataProvider> mMigrationDataProvider;

  private final Provider<MigrationSendTempCodeEditEmailPresenter> mPresenterProvider;

  private final Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider;

  public MigrationSendTempCodeEditEmailLayout_MembersInjector(
      Provider<MigrationDataProvider> mMigrationDataProvider,
      Provider<MigrationSendTempCodeEditEmailPresenter> mPresenterProvider,
      Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // surfaces as a NullPointerException on first use in injectMembers.
    assert mMigrationDataProvider != null;
    this.mMigrationDataProvider = mMigrationDataProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mMigrationEmailVerificationStateRepositoryProvider != null;
    this.mMigrationEmailVerificationStateRepositoryProvider = mMigrationEmailVerificationStateRepositoryProvider;
  }

  public static MembersInjector<MigrationSendTempCodeEditEmailLayout> create(Provider<MigrationDataProvider> mMigrationDataProvider, Provider<MigrationSendTempCodeEditEmailPresenter> mPresenterProvider, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {  
      return new MigrationSendTempCodeEditEmailLayout_MembersInjector(mMigrationDataProvider, mPresenterProvider, mMigrationEmailVerificationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(MigrationSendTempCodeEditEmailLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the layout's injected fields are package-private and this
    // class shares its package.
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }

  /**
   * These static helpers set a single field from a provider and skip the null-target check that
   * injectMembers makes.
   */
  public static void injectMMigrationDataProvider(MigrationSendTempCodeEditEmailLayout instance, Provider<MigrationDataProvider> mMigrationDataProvider) {  
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }

  public static void injectMPresenter(MigrationSendTempCodeEditEmailLayout instance, Provider<MigrationSendTempCodeEditEmailPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMMigrationEmailVerificationStateRepository(MigrationSendTempCodeEditEmailLayout instance, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {  
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }
}
