/*
 * Adapter delegate for the subtitle header row. It claims positions holding a HeaderSubtitleItem,
 * reports the HEADER_SUBTITLE ordinal, inflates the subtitle header layout and forwards the item
 * to a holder whose bind does nothing.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.HeaderSubtitleItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class HeaderSubtitleAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    return PaymentMeanListItemType.HEADER_SUBTITLE.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // A null entry fails instanceof, so this delegate does not claim it.
    return model instanceof HeaderSubtitleItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_subtitle_header, parent, false);
    // The subtitle row is wrapped in a FooterNoteViewHolder, whose bind ignores the model, so the
    // row shows its layout as inflated.
    return new FooterNoteViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
