/*
 * Injects SingleTransactionDataProvider into SingleTopUpSuccessLayout's package-private mProvider
 * field. A Provider is held and asked for an instance on every injection, rather than keeping one
 * fixed value.
 */
package com.jaldatro.veon.sdk.finance.single.success;

import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleTopUpSuccessLayout_MembersInjector implements MembersInjector<SingleTopUpSuccessLayout> {
  private final Provider<SingleTransactionDataProvider> mProvider;

  public SingleTopUpSuccessLayout_MembersInjector(Provider<SingleTransactionDataProvider> mProvider) {  
    // Java checks assert statements only when assertions are enabled, so a null provider may
    // otherwise go unnoticed here.
    assert mProvider != null;
    this.mProvider = mProvider;
  }

  public static MembersInjector<SingleTopUpSuccessLayout> create(
      Provider<SingleTransactionDataProvider> mProvider) {  
    return new SingleTopUpSuccessLayout_MembersInjector(mProvider);
  }

  @Override
  public void injectMembers(SingleTopUpSuccessLayout instance) {  
    // A null target fails at once with an explicit message rather than at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mProvider = mProvider.get();
  }

  public static void injectMProvider(
      SingleTopUpSuccessLayout instance, Provider<SingleTransactionDataProvider> mProvider) {  
    // Unlike injectMembers, there is no explicit null check; a null instance fails at the field
    // write.
    instance.mProvider = mProvider.get();
  }
}
