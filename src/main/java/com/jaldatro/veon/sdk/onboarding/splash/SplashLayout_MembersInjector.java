/*
 * Fills the dependency fields of a SplashLayout through Dagger's MembersInjector contract. The
 * injector holds one Provider per field, and injectMembers pulls a value from each provider and
 * writes it straight into the layout's field. Because the fields are written directly, they must
 * stay visible within this package. The static create factory and the public constructor take the
 * same six providers in the same order. The static inject methods each set a single field from a
 * given provider and leave the other fields alone.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationEmailVerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injection happens after the layout is built, not through its constructor, so the layout's fields
 * are empty until injectMembers runs.
 */
public final class SplashLayout_MembersInjector implements MembersInjector<SplashLayout> {
  /**
   * Each provider field is final and set once. get() is called on every injection, so whether the
   * layout gets a shared or a new instance depends on the provider's binding, not on this class.
   */
  private final Provider<SplashPresenter> mPresenterProvider;

  private final Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider;

  private final Provider<RestoreMigrationItalyOnboardingStateRepository>
      mRestoreMigrationItalyOnboardingStateRepositoryProvider;

  private final Provider<MigrationEmailVerificationStateRepository>
      mMigrationEmailVerificationStateRepositoryProvider;

  private final Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider;

  private final Provider<MigrationDataProvider> mMigrationDataProvider;

  public SplashLayout_MembersInjector(
      Provider<SplashPresenter> mPresenterProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<RestoreMigrationItalyOnboardingStateRepository>
          mRestoreMigrationItalyOnboardingStateRepositoryProvider,
      Provider<MigrationEmailVerificationStateRepository>
          mMigrationEmailVerificationStateRepositoryProvider,
      Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider,
      Provider<MigrationDataProvider> mMigrationDataProvider) {
    // These null checks are assert statements, so they run only when the JVM has assertions
    // enabled. Otherwise a null provider is stored and only shows up as a NullPointerException at
    // the first injectMembers call.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mRestoreOnboardingStateRepositoryProvider != null;
    this.mRestoreOnboardingStateRepositoryProvider = mRestoreOnboardingStateRepositoryProvider;
    assert mRestoreMigrationItalyOnboardingStateRepositoryProvider != null;
    this.mRestoreMigrationItalyOnboardingStateRepositoryProvider =
        mRestoreMigrationItalyOnboardingStateRepositoryProvider;
    assert mMigrationEmailVerificationStateRepositoryProvider != null;
    this.mMigrationEmailVerificationStateRepositoryProvider =
        mMigrationEmailVerificationStateRepositoryProvider;
    assert mOnboardingStateRepositoryProvider != null;
    this.mOnboardingStateRepositoryProvider = mOnboardingStateRepositoryProvider;
    assert mMigrationDataProvider != null;
    this.mMigrationDataProvider = mMigrationDataProvider;
  }

  /**
   * Returns the injector typed as the interface. The argument order matches the constructor's, and
   * every position has a distinct provider type, so a call with mismatched arguments fails to
   * compile.
   */
  public static MembersInjector<SplashLayout> create(
      Provider<SplashPresenter> mPresenterProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<RestoreMigrationItalyOnboardingStateRepository>
          mRestoreMigrationItalyOnboardingStateRepositoryProvider,
      Provider<MigrationEmailVerificationStateRepository>
          mMigrationEmailVerificationStateRepositoryProvider,
      Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider,
      Provider<MigrationDataProvider> mMigrationDataProvider) {
    return new SplashLayout_MembersInjector(
        mPresenterProvider,
        mRestoreOnboardingStateRepositoryProvider,
        mRestoreMigrationItalyOnboardingStateRepositoryProvider,
        mMigrationEmailVerificationStateRepositoryProvider,
        mOnboardingStateRepositoryProvider,
        mMigrationDataProvider);
  }

  @Override
  public void injectMembers(SplashLayout instance) {
    // This explicit check gives a clear message for a null layout instead of failing at the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order with one get() per provider. If a provider throws,
    // the fields before it are already set and the rest keep their previous values.
    instance.mPresenter = mPresenterProvider.get();
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
    instance.mRestoreMigrationItalyOnboardingStateRepository =
        mRestoreMigrationItalyOnboardingStateRepositoryProvider.get();
    instance.mMigrationEmailVerificationStateRepository =
        mMigrationEmailVerificationStateRepositoryProvider.get();
    instance.mOnboardingStateRepository = mOnboardingStateRepositoryProvider.get();
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }

  /**
   * Sets only mPresenter. Unlike injectMembers there is no null check here, so a null layout fails
   * with a plain NullPointerException on the field write.
   */
  public static void injectMPresenter(
      SplashLayout instance, Provider<SplashPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMRestoreOnboardingStateRepository(
      SplashLayout instance,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider) {
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
  }

  public static void injectMRestoreMigrationItalyOnboardingStateRepository(
      SplashLayout instance,
      Provider<RestoreMigrationItalyOnboardingStateRepository>
          mRestoreMigrationItalyOnboardingStateRepositoryProvider) {
    instance.mRestoreMigrationItalyOnboardingStateRepository =
        mRestoreMigrationItalyOnboardingStateRepositoryProvider.get();
  }

  public static void injectMMigrationEmailVerificationStateRepository(
      SplashLayout instance,
      Provider<MigrationEmailVerificationStateRepository>
          mMigrationEmailVerificationStateRepositoryProvider) {
    instance.mMigrationEmailVerificationStateRepository =
        mMigrationEmailVerificationStateRepositoryProvider.get();
  }

  public static void injectMOnboardingStateRepository(
      SplashLayout instance, Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider) {
    instance.mOnboardingStateRepository = mOnboardingStateRepositoryProvider.get();
  }

  public static void injectMMigrationDataProvider(
      SplashLayout instance, Provider<MigrationDataProvider> mMigrationDataProvider) {
    // Here the Provider parameter has the same name as the field, so get() is called on the
    // provider and the resulting MigrationDataProvider is what gets stored.
    instance.mMigrationDataProvider = mMigrationDataProvider.get();
  }
}
