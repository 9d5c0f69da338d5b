/*
 * Fills the two injectable fields of a VerificationLayout from providers held by the injector.
 * injectMembers asks each provider for a fresh value on every call, so each layout gets whatever
 * its provider returns at that moment. The static inject methods set one field each for callers
 * that need only that one.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationLayout_MembersInjector
    implements MembersInjector<VerificationLayout>  {
  private final Provider<VerificationPresenter> mVerificationPresenterProvider;

  private final Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider;

  public VerificationLayout_MembersInjector(
      Provider<VerificationPresenter> mVerificationPresenterProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider) {
    // These are Java asserts, so they run only when assertions are enabled; otherwise a null
    // provider is stored as is and surfaces at its first get().
    assert mVerificationPresenterProvider != null;
    this.mVerificationPresenterProvider = mVerificationPresenterProvider;
    assert mRestoreOnboardingStateRepositoryProvider != null;
    this.mRestoreOnboardingStateRepositoryProvider = mRestoreOnboardingStateRepositoryProvider;
  }

  public static MembersInjector<VerificationLayout> create(
      Provider<VerificationPresenter> mVerificationPresenterProvider,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider) {
    return new VerificationLayout_MembersInjector(
        mVerificationPresenterProvider, mRestoreOnboardingStateRepositoryProvider);
  }

  @Override
  public void injectMembers(VerificationLayout instance) {
    // The null check comes before either provider is asked for a value, so a null instance
    // triggers no provider lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is fetched before the repository; a provider that throws here leaves later
    // fields unset.
    instance.mVerificationPresenter = mVerificationPresenterProvider.get();
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
  }

  public static void injectMVerificationPresenter(
      VerificationLayout instance, Provider<VerificationPresenter> mVerificationPresenterProvider) {
    instance.mVerificationPresenter = mVerificationPresenterProvider.get();
  }

  public static void injectMRestoreOnboardingStateRepository(
      VerificationLayout instance,
      Provider<RestoreOnboardingStateRepository> mRestoreOnboardingStateRepositoryProvider) {
    instance.mRestoreOnboardingStateRepository = mRestoreOnboardingStateRepositoryProvider.get();
  }
}
