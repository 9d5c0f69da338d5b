/*
 * Adapter delegate for usage history rows. It inflates the history item layout into a
 * HistoryItemViewHolder, reports the HISTORY ordinal as its view type, and binds the item at the
 * given position to the holder.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.details.models.HistoryItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class HistoryItemDelegate implements AdapterDelegate<HistoryItem> {

    @Override
    public DelegateViewHolder<HistoryItem> onCreateViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.selfcare_usage_details_history_item, parent, false);
        return new HistoryItemViewHolder(view);
    }

    @Override
    public int getViewType() {
        return UsageDetailsItemType.HISTORY.ordinal();
    }

    @Override
    public void onBindViewHolder(final List<HistoryItem> items,
                                 final int position,
                                 final DelegateViewHolder<HistoryItem> viewHolder) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public boolean isForViewType(final List<HistoryItem> items, final int position) {
        // Returns true for every position, whatever the list holds.
        return true;
    }
}
