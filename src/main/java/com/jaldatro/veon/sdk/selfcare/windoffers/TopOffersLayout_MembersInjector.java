/*
 * A member injector for TopOffersLayout that holds one provider for each of its four injected
 * fields and assigns a value from each provider to the matching field. injectMembers fills all
 * four fields in one call, while the static helpers each fill a single field from a provider
 * passed in.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.solvarel.cms.topoffers.TopOffersPresenter;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopOffersLayout_MembersInjector implements MembersInjector<TopOffersLayout> {
  private final Provider<TopOffersPresenter> mPresenterProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  private final Provider<UserStatusRedirections> mUserStatusRedirectionsProvider;

  public TopOffersLayout_MembersInjector(
      Provider<TopOffersPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<UserStatusRedirections> mUserStatusRedirectionsProvider) {  
    // These checks only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, when get is called.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mUserStatusRedirectionsProvider != null;
    this.mUserStatusRedirectionsProvider = mUserStatusRedirectionsProvider;
  }

  /**
   * A static factory that simply forwards to the constructor.
   */
  public static MembersInjector<TopOffersLayout> create(
      Provider<TopOffersPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<UserStatusRedirections> mUserStatusRedirectionsProvider) {  
      return new TopOffersLayout_MembersInjector(mPresenterProvider, mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider, mUserStatusRedirectionsProvider);
  }

  @Override
  public void injectMembers(TopOffersLayout instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mUserStatusRedirections = mUserStatusRedirectionsProvider.get();
  }

  /**
   * Injects a single field, leaving the other three untouched.
   */
  public static void injectMPresenter(TopOffersLayout instance, Provider<TopOffersPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMOpcoPartnerFactory(TopOffersLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(TopOffersLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMUserStatusRedirections(TopOffersLayout instance, Provider<UserStatusRedirections> mUserStatusRedirectionsProvider) {
    instance.mUserStatusRedirections = mUserStatusRedirectionsProvider.get();
  }
}
