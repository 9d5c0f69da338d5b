/*
 * Builds CardStorageServiceFactoryImpl instances for Dagger from four providers. The constructor
 * and create only store the providers, and nothing is fetched until get. get asks every provider
 * for its current value and passes the four results into a new CardStorageServiceFactoryImpl, so
 * each get call yields a separate instance whose dependencies are whatever the providers hand out
 * at that moment.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardStorageServiceFactoryImpl_Factory implements Factory<CardStorageServiceFactoryImpl> {
  private final Provider<IdentityRepository> repositoryProvider;

  private final Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider;

  private final Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider;

  private final Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider;

  public CardStorageServiceFactoryImpl_Factory(
      Provider<IdentityRepository> repositoryProvider,
      Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider,
      Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider,
      Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider is accepted here
    // and causes a NullPointerException the first time get calls it.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert evlabexCreditCardStoreServiceProvider != null;
    this.evlabexCreditCardStoreServiceProvider = evlabexCreditCardStoreServiceProvider;
    assert mtopupCreditCardStoreServiceProvider != null;
    this.mtopupCreditCardStoreServiceProvider = mtopupCreditCardStoreServiceProvider;
    assert windCreditCardStoreServiceProvider != null;
    this.windCreditCardStoreServiceProvider = windCreditCardStoreServiceProvider;
  }

  @Override
  public CardStorageServiceFactoryImpl get() {
    // Argument order must match the constructor's parameter order: repository, then the Evlabex,
    // Mtopup and Wind services.
    return new CardStorageServiceFactoryImpl(
        repositoryProvider.get(),
        evlabexCreditCardStoreServiceProvider.get(),
        mtopupCreditCardStoreServiceProvider.get(),
        windCreditCardStoreServiceProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor, returning the instance typed as the
   * Factory interface.
   */
  public static Factory<CardStorageServiceFactoryImpl> create(
      Provider<IdentityRepository> repositoryProvider,
      Provider<EvlabexCreditCardStoreService> evlabexCreditCardStoreServiceProvider,
      Provider<MtopupCreditCardStoreService> mtopupCreditCardStoreServiceProvider,
      Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider) {
    return new CardStorageServiceFactoryImpl_Factory(
        repositoryProvider,
        evlabexCreditCardStoreServiceProvider,
        mtopupCreditCardStoreServiceProvider,
        windCreditCardStoreServiceProvider);
  }
}
