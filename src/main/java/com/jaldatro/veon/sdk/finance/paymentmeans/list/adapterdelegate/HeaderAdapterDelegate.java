/*
 * Adapter delegate for header rows. It claims positions holding a HeaderItem, reports the HEADER
 * ordinal, inflates the header layout and passes the item to HeaderViewHolder, which sets the
 * title text from the item's string resource.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class HeaderAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    return PaymentMeanListItemType.HEADER.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // instanceof is false for null, so null entries are never taken as headers.
    return model instanceof HeaderItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_header, parent, false);
    // Recycled holders are rebound through onBindViewHolder, so the title is set at bind time, not
    // at creation.
    return new HeaderViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
