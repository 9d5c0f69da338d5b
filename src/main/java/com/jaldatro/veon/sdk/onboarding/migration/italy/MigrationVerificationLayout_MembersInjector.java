/*
 * Fills the three @Inject fields of MigrationVerificationLayout from the Dagger providers it was
 * given. injectMembers sets all three fields in one call, and each static inject method sets one
 * field from one provider. Every provider is read at injection time, so the field keeps whatever
 * instance that provider returns then.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationVerificationLayout_MembersInjector
    implements MembersInjector<MigrationVerificationLayout> {
  private final Provider<MigrationVerificationPresenter> mVerificationPresenterProvider;

  private final Provider<RestoreMigrationItalyOnboardingStateRepository>
      mRestoreOnboardingStateRepositoryProvider;

  private final Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider;

  public MigrationVerificationLayout_MembersInjector(
      Provider<MigrationVerificationPresenter> mVerificationPresenterProvider,
      Provider<RestoreMigrationItalyOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled; without that, a
    // null provider is stored and fails later in get().
    assert mVerificationPresenterProvider != null;
    this.mVerificationPresenterProvider = mVerificationPresenterProvider;
    assert mRestoreOnboardingStateRepositoryProvider != null;
    this.mRestoreOnboardingStateRepositoryProvider =
        mRestoreOnboardingStateRepositoryProvider;
    assert mOnboardingStateRepositoryProvider != null;
    this.mOnboardingStateRepositoryProvider = mOnboardingStateRepositoryProvider;
  }

  public static MembersInjector<MigrationVerificationLayout> create(
      Provider<MigrationVerificationPresenter> mVerificationPresenterProvider,
      Provider<RestoreMigrationItalyOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider,
      Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider) {
    return new MigrationVerificationLayout_MembersInjector(
        mVerificationPresenterProvider,
        mRestoreOnboardingStateRepositoryProvider,
        mOnboardingStateRepositoryProvider);
  }

  @Override
  public void injectMembers(MigrationVerificationLayout instance) {
    // A null layout fails straight away with a clear message and no provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per injection, in the same order as the fields are declared in
    // the layout.
    instance.mVerificationPresenter = mVerificationPresenterProvider.get();
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
    instance.mOnboardingStateRepository = mOnboardingStateRepositoryProvider.get();
  }

  /**
   * Sets just the presenter field, for callers that inject fields one at a time.
   */
  public static void injectMVerificationPresenter(
      MigrationVerificationLayout instance,
      Provider<MigrationVerificationPresenter> mVerificationPresenterProvider) {
    instance.mVerificationPresenter = mVerificationPresenterProvider.get();
  }

  public static void injectMRestoreOnboardingStateRepository(
      MigrationVerificationLayout instance,
      Provider<RestoreMigrationItalyOnboardingStateRepository>
          mRestoreOnboardingStateRepositoryProvider) {
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
  }

  public static void injectMOnboardingStateRepository(
      MigrationVerificationLayout instance,
      Provider<OnboardingStateRepository> mOnboardingStateRepositoryProvider) {
    instance.mOnboardingStateRepository = mOnboardingStateRepositoryProvider.get();
  }
}
