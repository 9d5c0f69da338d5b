/*
 * View holder for a subtitle header row; bind ignores its model, so the row shows only its layout.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.View;

import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

final class HeaderSubtitleViewHolder extends DelegateViewHolder<Object> {

  HeaderSubtitleViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(Object headerNoteItem) {
    // no component
  }

}
