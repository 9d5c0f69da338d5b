/*
 * Fills the layout's mProvider field from a javax.inject Provider. Because it assigns the field
 * directly from the same package, that field must not be private. The static create method and the
 * static injectMProvider give access without an injector instance.
 */
package com.jaldatro.veon.sdk.finance.auto.create.success;

import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAutoTopUpSuccessLayout_MembersInjector
    implements MembersInjector<CreateAutoTopUpSuccessLayout> {
  private final Provider<AutoTransactionDataProvider> mProvider;

  public CreateAutoTopUpSuccessLayout_MembersInjector(
      Provider<AutoTransactionDataProvider> mProvider) {
    // This check runs only when Java assertions are enabled; otherwise a null provider is kept and
    // fails later, at the first get.
    assert mProvider != null;
    this.mProvider = mProvider;
  }

  public static MembersInjector<CreateAutoTopUpSuccessLayout> create(
      Provider<AutoTransactionDataProvider> mProvider) {
    return new CreateAutoTopUpSuccessLayout_MembersInjector(mProvider);
  }

  @Override
  public void injectMembers(CreateAutoTopUpSuccessLayout instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on each injection, so whether layouts share one provider object depends on how
    // that Provider is bound.
    instance.mProvider = mProvider.get();
  }

  public static void injectMProvider(
      CreateAutoTopUpSuccessLayout instance,
      Provider<AutoTransactionDataProvider> mProvider) {
    instance.mProvider = mProvider.get();
  }
}
