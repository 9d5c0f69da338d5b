/*
 * Connects AutoTopUpViewHolder's four view fields to the views with the matching ids in the row,
 * and clears them again on unbind. Each lookup requires the view to exist with the stated type;
 * the quoted field name goes into the error text when it does not.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AutoTopUpViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which marks the binding as released.
   */
  private AutoTopUpViewHolder target;

  @UiThread
  public AutoTopUpViewHolder_ViewBinding(AutoTopUpViewHolder target, View source) {
    this.target = target;

    target.mPhoneNumberWrapper = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_bottom_sheet_auto_phone_number_wrapper, "field 'mPhoneNumberWrapper'", ViewGroup.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_bottom_sheet_auto_phone_number_text, "field 'mPhoneNumberText'", TextView.class);
    target.mStrategyText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_bottom_sheet_auto_strategy, "field 'mStrategyText'", TextView.class);
    target.mAmountText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_bottom_sheet_auto_amount, "field 'mAmountText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoTopUpViewHolder target = this.target;
    // A second unbind fails here instead of clearing a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.mPhoneNumberWrapper = null;
    target.mPhoneNumberText = null;
    target.mStrategyText = null;
    target.mAmountText = null;
  }
}
