/*
 * Sets the data provider field of an AutoTopUpStrategySubscriptionsLayout from a Dagger Provider.
 * Each injection calls get() again, so whether layouts share one instance depends on how that
 * provider is scoped.
 */
package com.jaldatro.veon.sdk.finance.auto.subscriptions;

import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoTopUpStrategySubscriptionsLayout_MembersInjector
    implements MembersInjector<AutoTopUpStrategySubscriptionsLayout> {
  private final Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider;

  public AutoTopUpStrategySubscriptionsLayout_MembersInjector(
      Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {
    // This check runs only when assertions are enabled; otherwise a null provider fails later at
    // get().
    assert mAutoTransactionDataProvider != null;
    this.mAutoTransactionDataProvider = mAutoTransactionDataProvider;
  }

  public static MembersInjector<AutoTopUpStrategySubscriptionsLayout> create(
      Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {
    return new AutoTopUpStrategySubscriptionsLayout_MembersInjector(mAutoTransactionDataProvider);
  }

  @Override
  public void injectMembers(AutoTopUpStrategySubscriptionsLayout instance) {
    // A null target is rejected with a clear message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAutoTransactionDataProvider = mAutoTransactionDataProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does not check the instance for null.
   */
  public static void injectMAutoTransactionDataProvider(AutoTopUpStrategySubscriptionsLayout instance, Provider<AutoTransactionDataProvider> mAutoTransactionDataProvider) {
    instance.mAutoTransactionDataProvider = mAutoTransactionDataProvider.get();
  }
}
