/*
 * Sets the three injectable fields of a MyVeonCard from providers handed in at construction.
 * create and the constructor only store the providers; injectMembers then calls get on each one
 * and writes the result straight into the card's fields, so those fields must stay visible to this
 * package. The static inject methods set one field from a provider passed per call and use no
 * stored state.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class MyVeonCard_MembersInjector implements MembersInjector<MyVeonCard> {
  private final Provider<MyVeonPresenter> mPresenterProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  public MyVeonCard_MembersInjector(
      Provider<MyVeonPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is stored
    // and fails with a NullPointerException later, at injection.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
  }

  public static MembersInjector<MyVeonCard> create(
      Provider<MyVeonPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    return new MyVeonCard_MembersInjector(
        mPresenterProvider, mIdentityRepositoryProvider, mOpcoPartnerFactoryProvider);
  }

  @Override
  public void injectMembers(MyVeonCard instance) {
    // A null card is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  /**
   * There is no null check here, unlike injectMembers, so a null card ends in a
   * NullPointerException.
   */
  public static void injectMPresenter(
      MyVeonCard instance, Provider<MyVeonPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      MyVeonCard instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      MyVeonCard instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }
}
