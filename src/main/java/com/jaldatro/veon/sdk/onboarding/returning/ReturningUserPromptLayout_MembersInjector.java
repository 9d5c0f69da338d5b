/*
 * Supplies a ReturningUserPromptLayout with its identity repository and presenter for Dagger,
 * keeping one Provider for each. injectMembers calls get() on both providers every time it runs,
 * repository first. A layout injected twice, as buildLayout and onAttachedToWindow both do,
 * therefore receives the providers' values again on each call.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReturningUserPromptLayout_MembersInjector implements MembersInjector<ReturningUserPromptLayout> {
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;
  private final Provider<ReturningUserPromptPresenter> mPresenterProvider;

  public ReturningUserPromptLayout_MembersInjector(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<ReturningUserPromptPresenter> mPresenterProvider) {  
    // These asserts take effect only with assertions enabled; otherwise null providers are stored
    // and fail at get().
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReturningUserPromptLayout> create(Provider<IdentityRepository> mIdentityRepositoryProvider, Provider<ReturningUserPromptPresenter> mPresenterProvider) {
      return new ReturningUserPromptLayout_MembersInjector(mIdentityRepositoryProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ReturningUserPromptLayout instance) {  
    // A null layout fails here before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static setters for one field each, without the null check on instance.
   */
  public static void injectMIdentityRepository(ReturningUserPromptLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMPresenter(ReturningUserPromptLayout instance, Provider<ReturningUserPromptPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
