/*
 * Fills the layout's two @Inject fields, the presenter and the verification state repository, from
 * Dagger providers. injectMembers rejects a null target and takes a value from each provider every
 * time it is called. The static helpers each set a single field.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingAuthenticationLayout_MembersInjector implements MembersInjector<OnboardingAuthenticationLayout> {
  private final Provider<AuthenticationPresenter> mPresenterProvider;

  private final Provider<VerificationStateRepository> mVerificationStateRepositoryProvider;

  public OnboardingAuthenticationLayout_MembersInjector(Provider<AuthenticationPresenter> mPresenterProvider, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mVerificationStateRepositoryProvider != null;
    this.mVerificationStateRepositoryProvider = mVerificationStateRepositoryProvider;
  }

  public static MembersInjector<OnboardingAuthenticationLayout> create(Provider<AuthenticationPresenter> mPresenterProvider, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
      return new OnboardingAuthenticationLayout_MembersInjector(mPresenterProvider, mVerificationStateRepositoryProvider);
  }

  /**
   * Each call asks both providers again, so whether layouts share a presenter or repository
   * depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(OnboardingAuthenticationLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, these static helpers have no explicit null check, so a null instance
   * fails on the field write itself.
   */
  public static void injectMPresenter(OnboardingAuthenticationLayout instance, Provider<AuthenticationPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMVerificationStateRepository(OnboardingAuthenticationLayout instance, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }
}
