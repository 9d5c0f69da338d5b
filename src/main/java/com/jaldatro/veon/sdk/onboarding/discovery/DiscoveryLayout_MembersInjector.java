/*
 * Dagger members injector for DiscoveryLayout. It sets the presenter, verification state
 * repository and country detection service fields from three providers held since construction.
 * injectMembers calls get on each provider on every injection, in that field order, and create is
 * a factory for the injector. The static inject methods set one field from one provider, for
 * callers that fill fields one at a time.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoveryLayout_MembersInjector
        implements MembersInjector<DiscoveryLayout> {
  private final Provider<DiscoveryPresenter> mDiscoveryPresenterProvider;
  private final Provider<VerificationStateRepository> mVerificationStateRepositoryProvider;
  private final Provider<CountryDetectionService> mCountryDetectionServiceProvider;

  public DiscoveryLayout_MembersInjector(
      Provider<DiscoveryPresenter> mDiscoveryPresenterProvider,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider,
      Provider<CountryDetectionService> mCountryDetectionServiceProvider) {  
    // Assertions are checked only when enabled. Otherwise a null provider is accepted here and
    // fails with a NullPointerException at get during injection.
    assert mDiscoveryPresenterProvider != null;
    this.mDiscoveryPresenterProvider = mDiscoveryPresenterProvider;  
    assert mVerificationStateRepositoryProvider != null;
    this.mVerificationStateRepositoryProvider = mVerificationStateRepositoryProvider;  
    assert mCountryDetectionServiceProvider != null;
    this.mCountryDetectionServiceProvider = mCountryDetectionServiceProvider;
  }

  @Override
  public void injectMembers(DiscoveryLayout instance) {  
    // A null layout is rejected with a message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs at injection time, so whether the layout receives a shared or a new object
    // depends on how the binding is scoped. An unscoped binding gives a new one on every
    // injection.
    instance.mDiscoveryPresenter = mDiscoveryPresenterProvider.get();
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
    instance.mCountryDetectionService = mCountryDetectionServiceProvider.get();
  }

  /**
   * Same as calling the constructor, including its assertion checks.
   */
  public static MembersInjector<DiscoveryLayout> create(
      Provider<DiscoveryPresenter> mDiscoveryPresenterProvider,
      Provider<VerificationStateRepository> mVerificationStateRepositoryProvider,
      Provider<CountryDetectionService> mCountryDetectionServiceProvider) {  
      return new DiscoveryLayout_MembersInjector(
          mDiscoveryPresenterProvider,
          mVerificationStateRepositoryProvider,
          mCountryDetectionServiceProvider);
  }

  /**
   * The static setters do not check the instance, so a null layout fails on the field write. Each
   * setter calls get once per call.
   */
  public static void injectMDiscoveryPresenter(
          DiscoveryLayout instance, Provider<DiscoveryPresenter> mDiscoveryPresenterProvider) {
    instance.mDiscoveryPresenter = mDiscoveryPresenterProvider.get();
  }

  public static void injectMVerificationStateRepository(
          DiscoveryLayout instance,
          Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }

  public static void injectMCountryDetectionService(
          DiscoveryLayout instance,
          Provider<CountryDetectionService> mCountryDetectionServiceProvider) {
    instance.mCountryDetectionService = mCountryDetectionServiceProvider.get();
  }
}
