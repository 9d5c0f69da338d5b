/*
 * Fills the two @Inject fields of MigrationCreateAccountLayout, mPresenter and
 * mVerificationStateRepository, from providers given at construction. injectMembers sets both
 * fields, while each static helper sets one field from a provider passed in.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationCreateAccountLayout_MembersInjector implements MembersInjector<MigrationCreateAccountLayout> {
  private final Provider<MigrationCreateAccountPresenter> mPresenterProvider;

  private final Provider<VerificationStateRepository> mVerificationStateRepositoryProvider;

  /**
   * The asserts catch null providers only when Java assertions are enabled.
   */
  public MigrationCreateAccountLayout_MembersInjector(Provider<MigrationCreateAccountPresenter> mPresenterProvider, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mVerificationStateRepositoryProvider != null;
    this.mVerificationStateRepositoryProvider = mVerificationStateRepositoryProvider;
  }

  /**
   * Static shortcut for the constructor.
   */
  public static MembersInjector<MigrationCreateAccountLayout> create(Provider<MigrationCreateAccountPresenter> mPresenterProvider, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
      return new MigrationCreateAccountLayout_MembersInjector(mPresenterProvider, mVerificationStateRepositoryProvider);
  }

  /**
   * Throws NullPointerException for a null layout, then calls get on each provider; a layout
   * injected twice receives whatever each provider returns at that time.
   */
  @Override
  public void injectMembers(MigrationCreateAccountLayout instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check the instance for null, so a null layout fails
   * on the field write.
   */
  public static void injectMPresenter(MigrationCreateAccountLayout instance, Provider<MigrationCreateAccountPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMVerificationStateRepository(MigrationCreateAccountLayout instance, Provider<VerificationStateRepository> mVerificationStateRepositoryProvider) {  
    instance.mVerificationStateRepository = mVerificationStateRepositoryProvider.get();
  }
}
