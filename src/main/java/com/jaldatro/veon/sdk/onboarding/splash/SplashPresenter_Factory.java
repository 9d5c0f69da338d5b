/*
 * Dagger factory for SplashPresenter holding six providers: two use cases, the force update
 * service, the identity repository, an app version string and a Scheduler. get() resolves each
 * once, in constructor order, and passes the values to a new presenter; none is touched at
 * construction. Whether the use cases and services are shared between presenters depends on how
 * their providers are scoped. create() is the static entry point wiring code calls.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger factory. Every get() builds a new presenter from values fetched fresh from the providers.
 */
public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider;

  private final Provider<DetectIsMigrationNeededUseCase> detectIsMigrationNeededUseCaseProvider;

  private final Provider<ForceUpdateService> forceUpdateServiceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  /**
   * Typed only as String, so which string arrives depends on the component's binding for it; a
   * mix-up with another String binding is not caught by the types.
   */
  private final Provider<String> appVersionProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public SplashPresenter_Factory(
      Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider,
      Provider<DetectIsMigrationNeededUseCase> detectIsMigrationNeededUseCaseProvider,
      Provider<ForceUpdateService> forceUpdateServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<String> appVersionProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Enforced only with assertions enabled; otherwise a null provider fails with a
    // NullPointerException on the first get().
    assert determineUserStateUseCaseProvider != null;
    this.determineUserStateUseCaseProvider = determineUserStateUseCaseProvider;
    assert detectIsMigrationNeededUseCaseProvider != null;
    this.detectIsMigrationNeededUseCaseProvider = detectIsMigrationNeededUseCaseProvider;
    assert forceUpdateServiceProvider != null;
    this.forceUpdateServiceProvider = forceUpdateServiceProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert appVersionProvider != null;
    this.appVersionProvider = appVersionProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public SplashPresenter get() {
    // The order must match the constructor; all six types differ, so a swap fails to compile.
    return new SplashPresenter(
        determineUserStateUseCaseProvider.get(),
        detectIsMigrationNeededUseCaseProvider.get(),
        forceUpdateServiceProvider.get(),
        identityRepositoryProvider.get(),
        appVersionProvider.get(),
        ioSchedulerProvider.get());
  }

  public static Factory<SplashPresenter> create(
      Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider,
      Provider<DetectIsMigrationNeededUseCase> detectIsMigrationNeededUseCaseProvider,
      Provider<ForceUpdateService> forceUpdateServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<String> appVersionProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new SplashPresenter_Factory(determineUserStateUseCaseProvider, detectIsMigrationNeededUseCaseProvider, forceUpdateServiceProvider, identityRepositoryProvider, appVersionProvider, ioSchedulerProvider);
  }
}
