/*
 * View holder for the add-new-card footer. Its generated binding class fills the add-new-card view
 * field from the row, and bind leaves the static row untouched whatever model it gets.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class FooterNewCardViewHolder extends DelegateViewHolder<Object> {

  @BindView(R.id.finance_paymentmeans_list_add_new_card)
  View mPaymentMeanItemLayout;

  FooterNewCardViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(Object model) {
    // no component
  }

}
