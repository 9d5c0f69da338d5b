/*
 * Fills the two @Inject fields of MigrationSendTempCodeLayout for Dagger. It keeps one Provider
 * per field. injectMembers calls get on each provider at injection time and stores the results,
 * while the static helpers each set a single field from a provider passed in.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationSendTempCodeLayout_MembersInjector implements MembersInjector<MigrationSendTempCodeLayout> {
  /**
   * Despite its name, this field holds a Provider, and the value itself is fetched only in
   * injectMembers or the static helper.
   */
  private final Provider<MigrationDataProvider> mMigrationDataProvider;

  private final Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider;

  public MigrationSendTempCodeLayout_MembersInjector(Provider<MigrationDataProvider> mMigrationDataProvider, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {  
    // assert runs only when assertions are enabled; otherwise the argument is stored unchecked.
    assert mMigrationDataProvider != null;
    this.mMigrationDataProvider = mMigrationDataProvider;
    assert mMigrationEmailVerificationStateRepositoryProvider != null;
    this.mMigrationEmailVerificationStateRepositoryProvider = mMigrationEmailVerificationStateRepositoryProvider;
  }

  public static MembersInjector<MigrationSendTempCodeLayout> create(Provider<MigrationDataProvider> mMigrationDataProvider, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {  
      return new MigrationSendTempCodeLayout_MembersInjector(mMigrationDataProvider, mMigrationEmailVerificationStateRepositoryProvider);
  }

  @Override
  public void injectMembers(MigrationSendTempCodeLayout instance) {  
    // A null instance is rejected with a message before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }

  /**
   * Sets one field without the null check that injectMembers performs.
   */
  public static void injectMMigrationDataProvider(MigrationSendTempCodeLayout instance, Provider<MigrationDataProvider> mMigrationDataProvider) {
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }

  public static void injectMMigrationEmailVerificationStateRepository(MigrationSendTempCodeLayout instance, Provider<MigrationEmailVerificationStateRepository> mMigrationEmailVerificationStateRepositoryProvider) {
    instance.mMigrationEmailVerificationStateRepository = mMigrationEmailVerificationStateRepositoryProvider.get();
  }
}
