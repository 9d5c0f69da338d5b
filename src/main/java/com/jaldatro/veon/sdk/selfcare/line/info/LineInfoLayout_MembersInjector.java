/*
 * Dagger member injector for LineInfoLayout: it keeps one provider per injected field and, when
 * asked to inject, fills the presenter, partner factory and identity repository fields from them.
 * The static inject methods set a single field from a given provider.
 */
package com.jaldatro.veon.sdk.selfcare.line.info;

import com.solvarel.veon.common.lines.info.LineInfoPresenter;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineInfoLayout_MembersInjector implements MembersInjector<LineInfoLayout> {
  private final Provider<LineInfoPresenter> mPresenterProvider;

  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  /**
   * The asserts reject null providers only when assertions are enabled; otherwise a null provider
   * fails later, when injectMembers calls it.
   */
  public LineInfoLayout_MembersInjector(
      Provider<LineInfoPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;  
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;  
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<LineInfoLayout> create(
      Provider<LineInfoPresenter> mPresenterProvider,
      Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
      Provider<IdentityRepository> mIdentityRepositoryProvider) {  
      return new LineInfoLayout_MembersInjector(mPresenterProvider, mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider);
  }

  /**
   * Each injection calls every provider once, so scoping in the providers decides whether
   * instances are shared between injections.
   */
  @Override
  public void injectMembers(LineInfoLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.mPresenter = mPresenterProvider.get();  
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();  
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }

  public static void injectMPresenter(LineInfoLayout instance, Provider<LineInfoPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMOpcoPartnerFactory(LineInfoLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(LineInfoLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
