/*
 * RecyclerView adapter that renders a usage summary as a flat list of mixed rows. Each row's view
 * comes from one of four delegates stored under their UsageSummaryItemType ordinal.
 * updateDataToRecyclerView rebuilds the list as a filter row, followed, when a summary is given,
 * by its total, a delimiter and each per-unit summary. getItemViewType asks the delegates in key
 * order which one claims a position, and view creation and binding then look the delegate up by
 * that type. The filter delegate is also held in its own field so that its period selections can
 * be exposed.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.solvarel.selfcare.usage.summary.UsageSummary;
import com.jaldatro.common.base.Objects;
import com.jaldatro.veon.sdk.selfcare.usage.summary.delegates.DelimiterItemDelegate;
import com.jaldatro.veon.sdk.selfcare.usage.summary.delegates.FilterItemDelegate;
import com.jaldatro.veon.sdk.selfcare.usage.summary.delegates.TotalItemDelegate;
import com.jaldatro.veon.sdk.selfcare.usage.summary.delegates.UnitItemDelegate;
import com.jaldatro.veon.sdk.selfcare.usage.summary.delegates.UsageSummaryItemType;
import com.jaldatro.veon.sdk.selfcare.usage.summary.models.DelimiterItem;
import com.jaldatro.veon.sdk.selfcare.usage.summary.models.FilterItem;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

final class UsageSummaryAdapter extends RecyclerView.Adapter<DelegateViewHolder<Object>> {

	private final List<Object> mItemsList = new ArrayList<>();
	/**
	 * Keyed by item type ordinal. The lookups in onCreateViewHolder and onBindViewHolder rely on
	 * each delegate's getViewType equalling the key it is stored under.
	 */
	private final SparseArray<AdapterDelegate> mDelegateArray = new SparseArray<>();
	private final FilterItemDelegate mFilterItemDelegate;

	UsageSummaryAdapter() {
		mDelegateArray.put(UsageSummaryItemType.UNIT.ordinal(), new UnitItemDelegate());
		mDelegateArray.put(UsageSummaryItemType.TOTAL.ordinal(), new TotalItemDelegate());
		mDelegateArray.put(UsageSummaryItemType.DELIMITER.ordinal(), new DelimiterItemDelegate());
		mFilterItemDelegate = new FilterItemDelegate();
		// The instance stored here is the same one that selectedUsagePeriod reads, so selections
		// made in the rendered filter row flow out of this adapter.
		mDelegateArray.put(UsageSummaryItemType.FILTER.ordinal(), mFilterItemDelegate);
	}

	@Override
	public DelegateViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
		return Objects.uncheckedCast(mDelegateArray.get(viewType).onCreateViewHolder(parent));
	}

	@Override
	public void onBindViewHolder(DelegateViewHolder<Object> holder, int position) {
		// Passes the whole list and the position to the delegate, leaving the delegate to pick and
		// cast its own item.
		mDelegateArray.get(holder.getItemViewType()).onBindViewHolder(mItemsList, position, holder);
	}

	@Override
	public int getItemViewType(int position) {
		// SparseArray iterates keys in ascending order, so when two delegates claim the same
		// position, the one with the lower ordinal wins.
		for (int index = 0, size = mDelegateArray.size(); index < size; index++) {
			final int key = mDelegateArray.keyAt(index);
			final AdapterDelegate delegate = mDelegateArray.get(key);
			if (delegate.isForViewType(mItemsList, position)) {
				return delegate.getViewType();
			}
		}

		// Reached when no delegate claims the item at the position, for example an object of a
		// class that none of them handle.
		throw new IllegalArgumentException("No adapter delegate found");
	}

	@Override
	public int getItemCount() {
		return mItemsList.size();
	}

	void updateDataToRecyclerView(@Nullable UsageSummary usageSummary) {
		mItemsList.clear();
		// The filter row is added even when no summary is given, so the list is never empty; with
		// null it holds just this one row.
		mItemsList.add(new FilterItem());
		if (usageSummary != null) {
			mItemsList.add(usageSummary.getTotalItem());
			mItemsList.add(new DelimiterItem());
			mItemsList.addAll(usageSummary.getUsageSummaries());
		}
		// Signals a full refresh, because the list is rebuilt from scratch and the adapter does
		// not track individual changes.
		notifyDataSetChanged();
	}

	Observable<UsagePeriodFilter> selectedUsagePeriod() {
		return mFilterItemDelegate.selectedUsagePeriod();
	}
}
