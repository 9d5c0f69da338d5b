/*
 * Binds every non-null SummaryItem in the list through a UnitItemViewHolder, using the ordinal of
 * UNIT in UsageSummaryItemType as the view type.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarel.selfcare.usage.models.SummaryItem;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class UnitItemDelegate implements AdapterDelegate<Object> {

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_usage_summary_unit_item, parent, false);
        return new UnitItemViewHolder(itemView);
    }

    @Override
    public int getViewType() {
        return UsageSummaryItemType.UNIT.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, DelegateViewHolder<Object> viewHolder) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        // Matching is by instanceof, so subclasses of SummaryItem are claimed by this delegate as
        // well.
        return items.get(position) != null && items.get(position) instanceof SummaryItem;
    }
}
