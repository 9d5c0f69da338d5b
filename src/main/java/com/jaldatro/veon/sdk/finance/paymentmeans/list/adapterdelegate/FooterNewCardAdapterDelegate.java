/*
 * Adapter delegate for the add-new-card footer row. It claims positions holding a
 * FooterNewCardItem and reports the FOOTER_ADD_NEW_CARD ordinal as its view type. It inflates the
 * new-card footer layout into a FooterNewCardViewHolder and forwards the item to that holder's
 * bind, which does nothing with it.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model.FooterNewCardItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public class FooterNewCardAdapterDelegate implements AdapterDelegate<Object> {

  @Override
  public int getViewType() {
    return PaymentMeanListItemType.FOOTER_ADD_NEW_CARD.ordinal();
  }

  @Override
  public boolean isForViewType(List<Object> data, int position) {
    Object model = data.get(position);
    // instanceof alone already rejects null, so a null entry at this position is never claimed
    // here.
    return model != null && model instanceof FooterNewCardItem;
  }

  @Override
  public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false so the RecyclerView attaches the row itself. Passing parent still lets
    // the inflater build layout params from it.
    View view = layoutInflater
        .inflate(R.layout.finance_paymentmeans_list_item_newcard_footer, parent, false);
    return new FooterNewCardViewHolder(view);
  }

  @Override
  public void onBindViewHolder(List<Object> data, int position, DelegateViewHolder<Object> holder) {
    holder.bind(data.get(position));
  }

}
