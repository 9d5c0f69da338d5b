/*
 * Adapter delegate for footer rows that offer adding a payment method. It claims positions holding
 * a FooterNewPaymentMethodItem and reports the FOOTER_ADD_NEW_METHOD ordinal. It inflates the
 * new-payment-method footer layout and passes the item to FooterNewPaymentMethodViewHolder, which
 * picks the label and icon.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNewPaymentMethodItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class FooterNewPaymentMethodAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    return PaymentMeanListItemType.FOOTER_ADD_NEW_METHOD.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // Null entries fail the instanceof test on its own, so the extra null check changes no result.
    return model != null && model instanceof FooterNewPaymentMethodItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_new_paymentmethod_footer, parent, false);
    // The holder's bind casts its model to FooterNewPaymentMethodItem. The cast holds because this
    // delegate claims only positions of that type.
    return new FooterNewPaymentMethodViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
