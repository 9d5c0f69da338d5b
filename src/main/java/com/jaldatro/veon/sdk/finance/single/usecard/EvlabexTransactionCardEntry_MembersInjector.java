/*
 * Dagger members injector that fills the mService field of EvlabexTransactionCardEntry from a
 * provider. injectMembers throws NullPointerException for a null entry, while the static
 * injectMService assigns the field without that check.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for the injected service field of EvlabexTransactionCardEntry.
 */
public final class EvlabexTransactionCardEntry_MembersInjector implements MembersInjector<EvlabexTransactionCardEntry> {
  private final Provider<EvlabexTransactionService> mServiceProvider;

  public EvlabexTransactionCardEntry_MembersInjector(Provider<EvlabexTransactionService> mServiceProvider) {
    // This check runs only when Java assertions are enabled.
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
  }

  public static MembersInjector<EvlabexTransactionCardEntry> create(Provider<EvlabexTransactionService> mServiceProvider) {
    return new EvlabexTransactionCardEntry_MembersInjector(mServiceProvider);
  }

  @Override
  public void injectMembers(EvlabexTransactionCardEntry instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether entries share one service depends on how the
    // provider is scoped.
    instance.mService = mServiceProvider.get();
  }

  public static void injectMService(EvlabexTransactionCardEntry instance, Provider<EvlabexTransactionService> mServiceProvider) {
    instance.mService = mServiceProvider.get();
  }
}
