/*
 * Row offering a new payment method. The generated binding fills the layout, label and icon
 * fields, and bind sets the label text and icon from the item's payment method type.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNewPaymentMethodItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class FooterNewPaymentMethodViewHolder extends DelegateViewHolder<Object> {

  @BindView(R.id.finance_paymentmethods_list_item_layout)
  View mPaymentMethodLayout;

  @BindView(R.id.finance_paymentmethods_list_item_label)
  TextView mPaymentMethodLabel;

  @BindView(R.id.finance_paymentmethods_list_item_icon)
  ImageView mPaymentMethodIcon;

  FooterNewPaymentMethodViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(Object model) {
    // A model of any other class throws ClassCastException here. It relies on the delegate
    // claiming only FooterNewPaymentMethodItem positions.
    FooterNewPaymentMethodItem paymentMethod = (FooterNewPaymentMethodItem) model;
    // PAYPAL gets the PayPal text and icon, and every other type falls to the credit-card text and
    // card icon. A null type would throw NullPointerException, as switching on an enum does.
    switch (paymentMethod.getPaymentMethodType()) {
      case PAYPAL:
        mPaymentMethodLabel.setText(R.string.finance_paymentmethods_select_paypal);
        mPaymentMethodIcon.setImageResource(R.drawable.ic_paypal);
        break;
      default:
        mPaymentMethodLabel.setText(R.string.finance_paymentmethods_select_credit_card);
        mPaymentMethodIcon.setImageResource(R.drawable.card_entry_ic_card_focused);
        break;
    }
  }

}
