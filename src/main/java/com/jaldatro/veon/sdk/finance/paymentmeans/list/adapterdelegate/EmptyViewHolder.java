/*
 * View holder for the empty row; the layout needs no data, so bind ignores its model.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;

import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

class EmptyViewHolder extends DelegateViewHolder<Object> {

  EmptyViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(Object headerNoteItem) {
    // do nothing - no component
  }
}
