/*
 * Dagger factory that builds a TransactionServiceFactoryImpl from four providers. create stores
 * them, and each get call asks every provider for its current value and constructs a new instance.
 * Instances are not cached here, so any scoping comes from the providers. Provider order matches
 * the constructor: identity repository, then the Evlabex, MTOPUP and Wind services.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionServiceFactoryImpl_Factory implements Factory<TransactionServiceFactoryImpl> {
  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<EvlabexTransactionService> evlabexTransactionServiceProvider;

  private final Provider<MtopupTransactionService> mtopupTransactionServiceProvider;

  private final Provider<WindTransactionService> windTransactionServiceProvider;

  public TransactionServiceFactoryImpl_Factory(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<EvlabexTransactionService> evlabexTransactionServiceProvider,
      Provider<MtopupTransactionService> mtopupTransactionServiceProvider,
      Provider<WindTransactionService> windTransactionServiceProvider) {
    // These assertions run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later in get.
    assert identityRepositoryProvider != null;
    this.identityRepositoryProvider = identityRepositoryProvider;
    assert evlabexTransactionServiceProvider != null;
    this.evlabexTransactionServiceProvider = evlabexTransactionServiceProvider;
    assert mtopupTransactionServiceProvider != null;
    this.mtopupTransactionServiceProvider = mtopupTransactionServiceProvider;
    assert windTransactionServiceProvider != null;
    this.windTransactionServiceProvider = windTransactionServiceProvider;
  }

  @Override
  public TransactionServiceFactoryImpl get() {
    // The constructor's own null checks reject any provider that returns null.
    return new TransactionServiceFactoryImpl(
        identityRepositoryProvider.get(),
        evlabexTransactionServiceProvider.get(),
        mtopupTransactionServiceProvider.get(),
        windTransactionServiceProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning the factory typed as the Factory
   * interface.
   */
  public static Factory<TransactionServiceFactoryImpl> create(
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<EvlabexTransactionService> evlabexTransactionServiceProvider,
      Provider<MtopupTransactionService> mtopupTransactionServiceProvider,
      Provider<WindTransactionService> windTransactionServiceProvider) {  
    return new TransactionServiceFactoryImpl_Factory(
        identityRepositoryProvider,
        evlabexTransactionServiceProvider,
        mtopupTransactionServiceProvider,
        windTransactionServiceProvider);
  }
}
