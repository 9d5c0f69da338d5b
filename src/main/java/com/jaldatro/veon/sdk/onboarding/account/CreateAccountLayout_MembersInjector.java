/*
 * Fills the three injected fields of CreateAccountLayout from the providers passed to its
 * constructor or to create. injectMembers assigns all three at once, and each static method
 * assigns a single field from the given provider. Assignment is direct, so the fields must stay
 * non-private and in the same package.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAccountLayout_MembersInjector implements MembersInjector<CreateAccountLayout> {
  private final Provider<CreateAccountPresenter> mPresenterProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<CreateAccountStateRepository> mCreateAccountStateRepositoryProvider;

  public CreateAccountLayout_MembersInjector(
      Provider<CreateAccountPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<CreateAccountStateRepository> mCreateAccountStateRepositoryProvider) {
    // These asserts check the providers only when assertions are enabled, so otherwise a null
    // provider fails later at get.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mCreateAccountStateRepositoryProvider != null;
    this.mCreateAccountStateRepositoryProvider = mCreateAccountStateRepositoryProvider;
  }

  public static MembersInjector<CreateAccountLayout> create(
      Provider<CreateAccountPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<CreateAccountStateRepository> mCreateAccountStateRepositoryProvider) {
    // Same as calling the constructor, typed as the MembersInjector interface.
    return new CreateAccountLayout_MembersInjector(
        mPresenterProvider, mIdentityRepositoryProvider, mCreateAccountStateRepositoryProvider);
  }

  @Override
  public void injectMembers(CreateAccountLayout instance) {
    // Rejects a null layout before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on each provider at every injection. Whether the result is a new or a shared
    // instance depends on the provider.
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mCreateAccountStateRepository = mCreateAccountStateRepositoryProvider.get();
  }

  public static void injectMPresenter(
      CreateAccountLayout instance, Provider<CreateAccountPresenter> mPresenterProvider) {
    // Sets the presenter alone, leaving the other two fields as they are.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      CreateAccountLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMCreateAccountStateRepository(
      CreateAccountLayout instance, Provider<CreateAccountStateRepository> mCreateAccountStateRepositoryProvider) {
    instance.mCreateAccountStateRepository = mCreateAccountStateRepositoryProvider.get();
  }
}
