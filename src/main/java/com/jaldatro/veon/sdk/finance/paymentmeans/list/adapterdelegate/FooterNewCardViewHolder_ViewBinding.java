/*
 * Generated ButterKnife binding that stores the footer's add-new-card view into the holder and
 * clears it on unbind.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class FooterNewCardViewHolder_ViewBinding implements Unbinder {
  private FooterNewCardViewHolder target;

  @UiThread
  public FooterNewCardViewHolder_ViewBinding(FooterNewCardViewHolder target, View source) {
    this.target = target;

    // Plain findRequiredView is used, with no type check, because the field is declared as View.
    // It still throws if the id is missing.
    target.mPaymentMeanItemLayout = Utils.findRequiredView(source, R.id.finance_paymentmeans_list_add_new_card, "field 'mPaymentMeanItemLayout'");
  }

  @Override
  public void unbind() {
    FooterNewCardViewHolder target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentMeanItemLayout = null;
  }
}
