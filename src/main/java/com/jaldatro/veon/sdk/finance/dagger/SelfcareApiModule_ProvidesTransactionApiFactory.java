/*
 * Supplies TransactionApi objects by passing a Retrofit from retrofitProvider to
 * SelfcareApiModule.providesTransactionApi. SelfcareModule.providesTransactionService then takes
 * this result together with PaymentMeansApi.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.finance.transactions.TransactionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SelfcareApiModule_ProvidesTransactionApiFactory implements Factory<TransactionApi> {
  private final SelfcareApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public SelfcareApiModule_ProvidesTransactionApiFactory(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TransactionApi get() {  
    return Preconditions.checkNotNull(
        module.providesTransactionApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps both arguments in a new factory and resolves nothing itself, so no Retrofit is
   * requested until get is first called on the result.
   */
  public static Factory<TransactionApi> create(SelfcareApiModule module, Provider<Retrofit> retrofitProvider) {  
    return new SelfcareApiModule_ProvidesTransactionApiFactory(module, retrofitProvider);
  }
}
