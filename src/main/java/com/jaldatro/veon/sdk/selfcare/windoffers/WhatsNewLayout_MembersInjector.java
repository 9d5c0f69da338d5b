/*
 * Fills the four @Inject fields of a WhatsNewLayout from Dagger providers. create and the
 * constructor only store the providers, and get is called on each one at injection time. So every
 * injectMembers call asks the providers again, and whether it gets shared or new objects depends
 * on their scopes. The static inject methods each set a single field from a given provider.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.solvarel.cms.offers.WhatsNewPresenter;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhatsNewLayout_MembersInjector implements MembersInjector<WhatsNewLayout> {
  private final Provider<WhatsNewPresenter> mPresenterProvider;
  private final Provider<IdentityRepository> mIdentityRepositoryProvider;
  private final Provider<UserStatusRedirections> mUserStatusRedirectionsProvider;
  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  public WhatsNewLayout_MembersInjector(
      Provider<WhatsNewPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<UserStatusRedirections> mUserStatusRedirectionsProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null provider shows
    // up later as a NullPointerException in injectMembers.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
    assert mUserStatusRedirectionsProvider != null;
    this.mUserStatusRedirectionsProvider = mUserStatusRedirectionsProvider;
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
  }

  public static MembersInjector<WhatsNewLayout> create(
      Provider<WhatsNewPresenter> mPresenterProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider,
      Provider<UserStatusRedirections> mUserStatusRedirectionsProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    return new WhatsNewLayout_MembersInjector(
        mPresenterProvider,
        mIdentityRepositoryProvider,
        mUserStatusRedirectionsProvider,
        mOpcoPartnerFactoryProvider);
  }

  @Override
  public void injectMembers(WhatsNewLayout instance) {
    // A null layout is rejected before any provider is asked, so no get call runs for a failed
    // injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get call, and nothing here keeps a value between calls.
    instance.mPresenter = mPresenterProvider.get();
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
    instance.mUserStatusRedirections = mUserStatusRedirectionsProvider.get();
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  /**
   * Sets only mPresenter and leaves the other three fields as they are.
   */
  public static void injectMPresenter(
      WhatsNewLayout instance, Provider<WhatsNewPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMIdentityRepository(
      WhatsNewLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMUserStatusRedirections(
      WhatsNewLayout instance, Provider<UserStatusRedirections> mUserStatusRedirectionsProvider) {
    instance.mUserStatusRedirections = mUserStatusRedirectionsProvider.get();
  }

  public static void injectMOpcoPartnerFactory(
      WhatsNewLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }
}
