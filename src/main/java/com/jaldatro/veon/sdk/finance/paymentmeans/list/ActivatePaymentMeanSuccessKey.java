/*
 * Success screen key for a completed payment-mean activation; it supplies the title and subtitle
 * strings and the screen id and name resources, and takes its screen component from the
 * add-success category.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class ActivatePaymentMeanSuccessKey extends FinanceSuccessKey {

  @Override
  public int getMessageRes() {
    return R.string.finance_paymentmeans_list_activate_success_title;
  }

  @Override
  public int getSubMessageRes() {
    return R.string.finance_paymentmeans_list_activate_success_subtitle;
  }

  @Override
  public int getButtonMessageRes() {
    // 0 is returned here in place of a string resource for the button message.
    return 0;
  }

  @NonNull
  @Override
  public LayoutKey getDoneKey() {
    return null;
  }

  @Override
  public int getScreenId() {
    return R.string.screen_finance_paymentmeans_activate_success_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_finance_paymentmeans_add_success_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_finance_paymentmeans_activate_success_name;
  }
}
