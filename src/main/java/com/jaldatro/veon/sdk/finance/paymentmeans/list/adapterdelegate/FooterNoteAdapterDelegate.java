/*
 * Adapter delegate for the note footer row. It claims positions holding a FooterNoteItem, reports
 * the FOOTER_NOTE ordinal, inflates the note footer layout and forwards the item to
 * FooterNoteViewHolder, whose bind does nothing, so the note text comes from the layout alone.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNoteItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class FooterNoteAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    return PaymentMeanListItemType.FOOTER_NOTE.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // A null entry fails instanceof, so it is not claimed here.
    return model instanceof FooterNoteItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent.
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_note_footer, parent, false);
    return new FooterNoteViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
