/*
 * Describes the success screen after the last remaining payment mean is removed: its message texts
 * and the screen id, category and name string resources, with no button text and no done key.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

/**
 * Success screen shown after the last remaining payment mean is removed.
 */
public class RemovePaymentMeanLastOneSuccessKey extends FinanceSuccessKey {
  @Override
  public int getMessageRes() {
    return R.string.finance_paymentmeans_list_remove_success_lastone_title;
  }

  @Override
  public int getSubMessageRes() {
    return R.string.finance_paymentmeans_list_remove_success_lastone_subtitle;
  }

  @Override
  public int getButtonMessageRes() {
    return 0;
  }

  @Nullable
  @Override
  public LayoutKey getDoneKey() {
    return null;
  }

  @Override
  public int getScreenId() {
    return R.string.screen_finance_paymentmeans_remove_success_lastone_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_finance_paymentmeans_remove_success_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_finance_paymentmeans_remove_success_lastone_name;
  }
}
