/*
 * Dagger members injector that sets EvlabexAddCardEntry.mService by calling provider.get() once
 * per injection.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvlabexAddCardEntry_MembersInjector implements MembersInjector<EvlabexAddCardEntry> {
  private final Provider<EvlabexCreditCardStoreService> mServiceProvider;

  public EvlabexAddCardEntry_MembersInjector(Provider<EvlabexCreditCardStoreService> mServiceProvider) {  
    // This null check only runs when assertions are enabled.
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
  }

  @Override
  public void injectMembers(EvlabexAddCardEntry instance) {  
    // injectMembers rejects a null instance with a NullPointerException, while the static
    // injectMService below makes no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mService = mServiceProvider.get();
  }

  /**
   * Static shortcut for the constructor.
   */
  public static MembersInjector<EvlabexAddCardEntry> create(Provider<EvlabexCreditCardStoreService> mServiceProvider) {  
      return new EvlabexAddCardEntry_MembersInjector(mServiceProvider);
  }

  public static void injectMService(EvlabexAddCardEntry instance, Provider<EvlabexCreditCardStoreService> mServiceProvider) {  
    instance.mService = mServiceProvider.get();
  }
}
