/*
 * Generated ButterKnife binding that stores the layout, label and icon views of the
 * new-payment-method row into its holder, and nulls them on unbind.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class FooterNewPaymentMethodViewHolder_ViewBinding implements Unbinder {
  private FooterNewPaymentMethodViewHolder target;

  @UiThread
  public FooterNewPaymentMethodViewHolder_ViewBinding(FooterNewPaymentMethodViewHolder target,
      View source) {
    this.target = target;

    // The layout is looked up without a type check because its field is a plain View.
    target.mPaymentMethodLayout = Utils.findRequiredView(source, R.id.finance_paymentmethods_list_item_layout, "field 'mPaymentMethodLayout'");
    // The typed lookups throw if the id is missing or the view is not a TextView or ImageView
    // respectively.
    target.mPaymentMethodLabel = Utils.findRequiredViewAsType(source, R.id.finance_paymentmethods_list_item_label, "field 'mPaymentMethodLabel'", TextView.class);
    target.mPaymentMethodIcon = Utils.findRequiredViewAsType(source, R.id.finance_paymentmethods_list_item_icon, "field 'mPaymentMethodIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FooterNewPaymentMethodViewHolder target = this.target;
    // A second unbind() throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentMethodLayout = null;
    target.mPaymentMethodLabel = null;
    target.mPaymentMethodIcon = null;
  }
}
