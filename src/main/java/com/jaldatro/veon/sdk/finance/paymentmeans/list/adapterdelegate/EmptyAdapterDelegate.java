/*
 * Adapter delegate for placeholder rows in the payment-mean list. isForViewType claims positions
 * holding an EmptyItem, getViewType reports the EMPTY ordinal, and onCreateViewHolder inflates the
 * empty-item layout. Binding goes to EmptyViewHolder, which draws nothing from the model.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.EmptyItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class EmptyAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    // The view type is the enum ordinal, so reordering the PaymentMeanListItemType constants
    // changes the number every ordinal-based delegate reports.
    return PaymentMeanListItemType.EMPTY.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // instanceof yields false for null, so a null entry is not claimed by this delegate.
    return model instanceof EmptyItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_empty, parent, false);
    return new EmptyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
