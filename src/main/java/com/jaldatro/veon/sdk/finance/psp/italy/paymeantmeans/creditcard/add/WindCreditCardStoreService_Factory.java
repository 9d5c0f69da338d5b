/*
 * Dagger factory that builds a WindCreditCardStoreService on each get() call. It reads the
 * scheduler and both API clients from their providers at that moment and passes them to the
 * constructor. The members injector then applies any member injection to the new instance before
 * it is returned.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add;

import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import rx.Scheduler;

public final class WindCreditCardStoreService_Factory implements Factory<WindCreditCardStoreService> {
  private final MembersInjector<WindCreditCardStoreService> windCreditCardStoreServiceMembersInjector;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<WindFinanceApi> windApiProvider;

  private final Provider<WindInitApi> initApiProvider;

  public WindCreditCardStoreService_Factory(
      MembersInjector<WindCreditCardStoreService> windCreditCardStoreServiceMembersInjector,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<WindFinanceApi> windApiProvider,
      Provider<WindInitApi> initApiProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // as is.
    assert windCreditCardStoreServiceMembersInjector != null;
    this.windCreditCardStoreServiceMembersInjector = windCreditCardStoreServiceMembersInjector;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert windApiProvider != null;
    this.windApiProvider = windApiProvider;
    assert initApiProvider != null;
    this.initApiProvider = initApiProvider;
  }

  @Override
  public WindCreditCardStoreService get() {
    // A new instance is built on every call, and nothing is cached here.
    return MembersInjectors.injectMembers(
        windCreditCardStoreServiceMembersInjector,
        new WindCreditCardStoreService(
            ioSchedulerProvider.get(), windApiProvider.get(), initApiProvider.get()));
  }

  /**
   * Static entry point that wraps the four arguments in a new factory without reading any provider
   * yet.
   */
  public static Factory<WindCreditCardStoreService> create(
      MembersInjector<WindCreditCardStoreService> windCreditCardStoreServiceMembersInjector,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<WindFinanceApi> windApiProvider,
      Provider<WindInitApi> initApiProvider) {
    return new WindCreditCardStoreService_Factory(
        windCreditCardStoreServiceMembersInjector,
        ioSchedulerProvider,
        windApiProvider,
        initApiProvider);
  }
}
