/*
 * View holder for the note footer; the layout is static, so bind ignores its model.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;

import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class FooterNoteViewHolder extends DelegateViewHolder<Object> {

  FooterNoteViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(Object headerNoteItem) {
    // no component
  }

}
