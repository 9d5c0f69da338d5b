/*
 * Describes the error screen for a failed payment mean removal: title and subtitle texts and the
 * screen id, category and name string resources, with no button text and no ok key.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

/**
 * Error screen for a failed payment mean removal.
 */
public class RemovePaymentMeanErrorKey extends FinanceErrorKey {
  @Override
  public int getMessageRes() {
    return R.string.finance_paymentmeans_list_remove_error_title;
  }

  @Override
  public int getSubMessageRes() {
    return R.string.finance_paymentmeans_list_remove_error_subtitle;
  }

  @Override
  public int getButtonMessageRes() {
    return 0;
  }

  @Nullable
  @Override
  public LayoutKey getOkKey() {
    return null;
  }

  @Override
  public int getScreenId() {
    return R.string.screen_finance_paymentmeans_remove_error_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_finance_paymentmeans_remove_error_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_finance_paymentmeans_remove_error_name;
  }
}
