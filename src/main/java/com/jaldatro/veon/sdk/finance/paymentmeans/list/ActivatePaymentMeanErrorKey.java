/*
 * Error screen key for a failed payment-mean activation; it supplies the title and subtitle
 * strings and the screen id and name resources, and takes its screen component from the add-error
 * category.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class ActivatePaymentMeanErrorKey extends FinanceErrorKey {
  @Override
  public int getMessageRes() {
    return R.string.finance_paymentmeans_list_activate_error_title;
  }

  @Override
  public int getSubMessageRes() {
    return R.string.finance_paymentmeans_list_activate_error_subtitle;
  }

  @Override
  public int getButtonMessageRes() {
    // 0 is returned here in place of a string resource for the button message.
    return 0;
  }

  @NonNull
  @Override
  public LayoutKey getOkKey() {
    return null;
  }

  @Override
  public int getScreenId() {
    return R.string.screen_finance_paymentmeans_activate_error_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_finance_paymentmeans_add_error_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_finance_paymentmeans_activate_error_name;
  }
}
