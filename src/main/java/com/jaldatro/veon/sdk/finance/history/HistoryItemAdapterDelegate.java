/*
 * Supplies the single row kind of the top-up history list. It inflates the history item layout
 * into a HistoryItemViewHolder, reports the HISTORY_ITEM ordinal as its view type, and claims
 * every non-null entry. TopUpHistoryLayout's adapter keeps it in a map under that type and uses it
 * to bind rows.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

class HistoryItemAdapterDelegate implements AdapterDelegate<HistoryItem> {
    @Override
    public DelegateViewHolder<HistoryItem> onCreateViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcare_topup_history_item, parent, false);
        return new HistoryItemViewHolder(view);
    }

    @Override
    public int getViewType() {
        return HistoryItemType.HISTORY_ITEM.ordinal();
    }

    @Override
    public void onBindViewHolder(final List<HistoryItem> dataSet, final int position, final DelegateViewHolder<HistoryItem> holder) {
        holder.bind(dataSet.get(position));
    }

    @Override
    public boolean isForViewType(final List<HistoryItem> dataSet, final int position) {
        // A null entry matches no delegate. With only this delegate registered, the adapter's
        // getItemViewType then throws for that position.
        return dataSet.get(position) != null;
    }
}
