/*
 * Fills the single @Inject field of MigrationSetPasswordInfoLayout for Dagger by calling get on
 * the stored provider when injectMembers runs. The static helper does the same with a provider
 * passed in, without the null check on the instance.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationSetPasswordInfoLayout_MembersInjector implements MembersInjector<MigrationSetPasswordInfoLayout> {
  private final Provider<MigrationDataProvider> mMigrationDataProvider;

  public MigrationSetPasswordInfoLayout_MembersInjector(Provider<MigrationDataProvider> mMigrationDataProvider) {  
    assert mMigrationDataProvider != null;
    this.mMigrationDataProvider = mMigrationDataProvider;
  }

  public static MembersInjector<MigrationSetPasswordInfoLayout> create(Provider<MigrationDataProvider> mMigrationDataProvider) {  
      return new MigrationSetPasswordInfoLayout_MembersInjector(mMigrationDataProvider);
  }

  @Override
  public void injectMembers(MigrationSetPasswordInfoLayout instance) {  
    // A null instance is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }

  public static void injectMMigrationDataProvider(MigrationSetPasswordInfoLayout instance, Provider<MigrationDataProvider> mMigrationDataProvider) {
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }
}
