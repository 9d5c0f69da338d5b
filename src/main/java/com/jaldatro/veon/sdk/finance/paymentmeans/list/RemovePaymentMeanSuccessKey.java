/*
 * Success-screen key shown after a payment mean is removed. It supplies the main message and the
 * screen id, component and name, all as string resource ids, and leaves out the optional parts.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class RemovePaymentMeanSuccessKey extends FinanceSuccessKey {
  @Override
  public int getMessageRes() {
    return R.string.finance_paymentmeans_list_remove_success_lastone_title;
  }

  @Override
  public int getSubMessageRes() {
    // Zero is returned here and from getButtonMessageRes in place of a string resource id, since
    // only the main message is set for this screen.
    return 0;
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
    return R.string.screen_finance_paymentmeans_remove_success_id;
  }

  @Override
  public int getScreenComponent() {
    return R.string.screen_finance_paymentmeans_remove_success_category;
  }

  @Override
  public int getScreenName() {
    return R.string.screen_finance_paymentmeans_remove_success_name;
  }
}
