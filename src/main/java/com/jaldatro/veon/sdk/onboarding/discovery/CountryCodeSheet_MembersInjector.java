/*
 * Dagger members injector that fills the three @Inject fields of CountryCodeSheet from providers.
 * The providers are kept from construction. injectMembers calls get on each provider every time it
 * runs. The static inject methods each set a single field from a single provider.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CountryCodeSheet_MembersInjector
        implements MembersInjector<CountryCodeSheet> {
  private final Provider<CountryRepository> mCountryRepositoryProvider;
  private final Provider<BuildProvider> mBuildProvider;
  private final Provider<CountryDetectionService> mCountryDetectionServiceProvider;

  public CountryCodeSheet_MembersInjector(
      Provider<CountryRepository> mCountryRepositoryProvider,
      Provider<BuildProvider> mBuildProvider,
      Provider<CountryDetectionService> mCountryDetectionServiceProvider) {  
    // Java assertions run only when they are enabled. With them off, a null provider is stored
    // here and shows up as a NullPointerException when injectMembers calls get.
    assert mCountryRepositoryProvider != null;
    this.mCountryRepositoryProvider = mCountryRepositoryProvider;  
    assert mBuildProvider != null;
    this.mBuildProvider = mBuildProvider;  
    assert mCountryDetectionServiceProvider != null;
    this.mCountryDetectionServiceProvider = mCountryDetectionServiceProvider;
  }

  @Override
  public void injectMembers(CountryCodeSheet instance) {  
    // A null sheet is rejected with an explicit message before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCountryRepository = mCountryRepositoryProvider.get();
    // This writes mBuildProvider even though the sheet reads the build type through the static
    // BuildProvider.isGlobalBuild.
    instance.mBuildProvider = mBuildProvider.get();
    instance.mCountryDetectionService = mCountryDetectionServiceProvider.get();
  }

  /**
   * Static factory that does the same as the constructor, including the assertion checks.
   */
  public static MembersInjector<CountryCodeSheet> create(
      Provider<CountryRepository> mCountryRepositoryProvider,
      Provider<BuildProvider> mBuildProvider,
      Provider<CountryDetectionService> mCountryDetectionServiceProvider) {  
      return new CountryCodeSheet_MembersInjector(
          mCountryRepositoryProvider, mBuildProvider, mCountryDetectionServiceProvider);
  }

  /**
   * Sets one field without building an injector. The instance is not null-checked, so passing null
   * fails on the field write.
   */
  public static void injectMCountryRepository(
      CountryCodeSheet instance, Provider<CountryRepository> mCountryRepositoryProvider) {
    instance.mCountryRepository = mCountryRepositoryProvider.get();
  }

  public static void injectMBuildProvider(
      CountryCodeSheet instance, Provider<BuildProvider> mBuildProvider) {
    instance.mBuildProvider = mBuildProvider.get();
  }

  public static void injectMCountryDetectionService(
      CountryCodeSheet instance,
      Provider<CountryDetectionService> mCountryDetectionServiceProvider) {
    instance.mCountryDetectionService = mCountryDetectionServiceProvider.get();
  }
}
