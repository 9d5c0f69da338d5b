/*
 * Supplies PaymentMeansApi objects by handing a Retrofit from retrofitProvider to
 * SelfcareApiModule.providesPaymentMeansApi. This PaymentMeansApi binding is the one
 * SelfcareModule passes to both PaymentMeansService and TransactionService.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SelfcareApiModule_ProvidesPaymentMeansApiFactory implements Factory<PaymentMeansApi> {
  private final SelfcareApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SelfcareApiModule_ProvidesPaymentMeansApiFactory(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PaymentMeansApi get() {  
    // Each call fetches a Retrofit and calls the module method again, keeping nothing between
    // calls. A null result becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providesPaymentMeansApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaymentMeansApi> create(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {  
    return new SelfcareApiModule_ProvidesPaymentMeansApiFactory(module, retrofitProvider);
  }
}
