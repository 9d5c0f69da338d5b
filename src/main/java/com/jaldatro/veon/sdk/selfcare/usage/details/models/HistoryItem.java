/*
 * Pairs a DetailItem with a flag telling whether it is the first entry for its date; both values
 * are set once in the constructor and only read afterwards.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.models;

import com.solvarel.selfcare.usage.models.DetailItem;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class HistoryItem {

	@NotNull
	private final DetailItem mHistoryItem;
	private final boolean mIsFirstItemThisDate;

	public HistoryItem(@NotNull DetailItem historyItem, boolean isFirstItemThisDate) {
		mHistoryItem = Preconditions.checkNotNull(historyItem, "historyItem");
		mIsFirstItemThisDate = isFirstItemThisDate;
	}

	@NotNull
	public DetailItem getHistoryItem() {
		return mHistoryItem;
	}

	public boolean isFirstItemThisDate() {
		return mIsFirstItemThisDate;
	}
}
