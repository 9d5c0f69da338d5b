/*
 * Injects MigrationSetPasswordLayout's presenter and data provider fields from two Dagger
 * providers. Each injectMembers call fetches one fresh value from each provider and writes it
 * straight into the layout's package-visible fields.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationSetPasswordLayout_MembersInjector implements MembersInjector<MigrationSetPasswordLayout> {
  private final Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider;

  private final Provider<MigrationDataProvider> mMigrationDataProvider;

  public MigrationSetPasswordLayout_MembersInjector(
      Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider, Provider<MigrationDataProvider> mMigrationDataProvider) {  
    // These null checks run only when assertions are enabled. Without them a null provider is
    // stored and fails later, at get().
    assert mResetSetPasswordPasswordPresenterProvider != null;
    this.mResetSetPasswordPasswordPresenterProvider = mResetSetPasswordPasswordPresenterProvider;  
    assert mMigrationDataProvider != null;
    this.mMigrationDataProvider = mMigrationDataProvider;
  }

  public static MembersInjector<MigrationSetPasswordLayout> create(
      Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider, Provider<MigrationDataProvider> mMigrationDataProvider) {  
      return new MigrationSetPasswordLayout_MembersInjector(mResetSetPasswordPasswordPresenterProvider, mMigrationDataProvider);
  }

  @Override
  public void injectMembers(MigrationSetPasswordLayout instance) {  
    // A null layout is rejected with a NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mResetSetPasswordPasswordPresenter = mResetSetPasswordPasswordPresenterProvider.get();
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }

  /**
   * Static single-field helpers set one dependency from its provider without the null check
   * injectMembers performs.
   */
  public static void injectMResetSetPasswordPasswordPresenter(MigrationSetPasswordLayout instance, Provider<ResetSetPasswordPresenter> mResetSetPasswordPasswordPresenterProvider) {
    instance.mResetSetPasswordPasswordPresenter = mResetSetPasswordPasswordPresenterProvider.get();
  }

  public static void injectMMigrationDataProvider(MigrationSetPasswordLayout instance, Provider<MigrationDataProvider> mMigrationDataProvider) {
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }
}
