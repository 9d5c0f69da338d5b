/*
 * Matches list positions whose item is a non-null TotalItem and binds them through
 * TotalItemViewHolder, using the ordinal of TOTAL in UsageSummaryItemType as the view type.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarel.selfcare.usage.models.TotalItem;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class TotalItemDelegate implements AdapterDelegate<Object> {

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_usage_summary_total_item, parent, false);
        return new TotalItemViewHolder(itemView);
    }

    @Override
    public int getViewType() {
        return UsageSummaryItemType.TOTAL.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, DelegateViewHolder<Object> viewHolder) {
        // The raw item is passed on, and the holder casts it to TotalItem. That cast relies on
        // isForViewType having matched this position.
        viewHolder.bind(items.get(position));
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        // A null entry fails both tests, so this delegate never claims it.
        return items.get(position) != null && items.get(position) instanceof TotalItem;
    }
}
