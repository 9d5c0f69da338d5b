/*
 * Dagger factory for the AccountManagementService binding: it holds the module and one Provider
 * per dependency, and each get() pulls every provider and calls
 * OnBoardingModule.provideAccountManagementService. The static create method builds a factory from
 * the same arguments, and proxyProvideAccountManagementService calls the module method directly
 * with values that are already resolved.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.onboarding.account.AccountApi;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Holds no instance of its own, so any caching comes from whatever wraps this factory and not from
 * the factory itself.
 */
public final class OnBoardingModule_ProvideAccountManagementServiceFactory
    implements Factory<AccountManagementService> {
  private final OnBoardingModule module;

  private final Provider<AccountApi> accountApiProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * The asserts only run when the JVM has assertions enabled; otherwise a null provider would only
   * fail later, inside get().
   */
  public OnBoardingModule_ProvideAccountManagementServiceFactory(
      OnBoardingModule module,
      Provider<AccountApi> accountApiProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    assert module != null;
    this.module = module;
    assert accountApiProvider != null;
    this.accountApiProvider = accountApiProvider;
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert tokenRepositoryProvider != null;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public AccountManagementService get() {
    // Providers are called in the same order as the module method's parameters: account API,
    // identity repository, token repository, then scheduler. Since the module method builds a new
    // AccountManagementServiceImpl, each call to get() returns a fresh instance, and a null result
    // throws a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideAccountManagementService(
            accountApiProvider.get(),
            identityRepositoryProvider.get(),
            tokenRepositoryProvider.get(),
            ioSchedulerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor; it exists so the component can create factories through one
   * static entry point.
   */
  public static Factory<AccountManagementService> create(
      OnBoardingModule module,
      Provider<AccountApi> accountApiProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new OnBoardingModule_ProvideAccountManagementServiceFactory(
        module,
        accountApiProvider,
        identityRepositoryProvider,
        tokenRepositoryProvider,
        ioSchedulerProvider);
  }

  /**
   * Skips the providers and the null check, and passes the given instances straight to the module
   * method.
   */
  public static AccountManagementService proxyProvideAccountManagementService(
      OnBoardingModule instance,
      AccountApi accountApi,
      IdentityRepository identityRepository,
      TokenRepository tokenRepository,
      Scheduler ioScheduler) {
    return instance.provideAccountManagementService(
        accountApi, identityRepository, tokenRepository, ioScheduler);
  }
}
