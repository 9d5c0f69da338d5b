/*
 * Handles list positions that hold a DelimiterItem by inflating a fixed delimiter row that carries
 * no data. Its view type is the ordinal of DELIMITER in UsageSummaryItemType, so reordering that
 * enum's constants changes the id.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.summary.models.DelimiterItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.List;

public final class DelimiterItemDelegate implements AdapterDelegate<Object> {

    @Override
    public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfcare_usage_summary_delimiter_item, parent, false);
        return new DelimiterItemViewHolder(itemView);
    }

    @Override
    public int getViewType() {
        return UsageSummaryItemType.DELIMITER.ordinal();
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, DelegateViewHolder<Object> viewHolder) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        final Object model = items.get(position);
        // instanceof is false for null, so a null entry is never claimed as a delimiter.
        return model instanceof DelimiterItem;
    }
}
