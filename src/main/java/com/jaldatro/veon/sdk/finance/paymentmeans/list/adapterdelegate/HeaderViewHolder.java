/*
 * Header row of the payment-mean list. The generated binding fills its TextView, and bind writes
 * the HeaderItem's title resource into it.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class HeaderViewHolder extends DelegateViewHolder<Object> {

  @BindView(R.id.finance_paymentmeans_list_header)
  TextView mHeaderTextView;

  HeaderViewHolder(View itemView) {
    super(itemView);

  }

  @Override
  public void bind(Object model) {
    // Any model that is not a HeaderItem, null included, leaves the text unchanged. A recycled
    // holder would then keep its previous title.
    if (model instanceof HeaderItem) {
      HeaderItem headerData = (HeaderItem) model;
      mHeaderTextView.setText(headerData.getTitleResId());
    }
  }

}
