/*
 * Fills the two @Inject fields of BundlesLayout from Dagger providers. Each injectMembers call
 * calls get() on both providers, so the providers decide whether instances are shared between
 * calls. The static helpers set one field each.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.bundles;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BundlesLayout_MembersInjector implements MembersInjector<BundlesLayout> {
  private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;

  private final Provider<IdentityRepository> mIdentityRepositoryProvider;

  public BundlesLayout_MembersInjector(Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider, Provider<IdentityRepository> mIdentityRepositoryProvider) {  
    // These checks run only when Java assertions are enabled.
    assert mOpcoPartnerFactoryProvider != null;
    this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
    assert mIdentityRepositoryProvider != null;
    this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
  }

  public static MembersInjector<BundlesLayout> create(Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider, Provider<IdentityRepository> mIdentityRepositoryProvider) {  
      return new BundlesLayout_MembersInjector(mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider);
  }

  @Override
  public void injectMembers(BundlesLayout instance) {  
    // A null target is rejected before any provider is called.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();  
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();  
  }

  public static void injectMOpcoPartnerFactory(BundlesLayout instance, Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
    instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
  }

  public static void injectMIdentityRepository(BundlesLayout instance, Provider<IdentityRepository> mIdentityRepositoryProvider) {
    instance.mIdentityRepository = mIdentityRepositoryProvider.get();
  }
}
