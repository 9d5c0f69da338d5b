/*
 * Dagger members injector for ReceiptDetailLayout. It holds the presenter provider and, on each
 * injection, assigns provider.get() to the view's package-visible mPresenter field.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiptDetailLayout_MembersInjector
    implements MembersInjector<ReceiptDetailLayout> {
  private final Provider<ReceiptDetailPresenter> mPresenterProvider;

  public ReceiptDetailLayout_MembersInjector(
      Provider<ReceiptDetailPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ReceiptDetailLayout> create(
      Provider<ReceiptDetailPresenter> mPresenterProvider) {  
    return new ReceiptDetailLayout_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ReceiptDetailLayout instance) {
    // A null target fails at once with a NullPointerException instead of leaving the presenter
    // unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      ReceiptDetailLayout instance, Provider<ReceiptDetailPresenter> mPresenterProvider) {
    // This static variant assigns the field without the null check that injectMembers performs.
    instance.mPresenter = mPresenterProvider.get();
  }
}
