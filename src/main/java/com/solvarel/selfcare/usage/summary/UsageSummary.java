/*
 * Holds a parsed usage summary response: a total cost and the list of per-usage entries. The
 * interactor stores each completed summary in UsageSummaryRepository, and the presenter passes it
 * on to the view.
 */
package com.solvarel.selfcare.usage.summary;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvarel.selfcare.usage.models.SummaryItem;
import com.solvarel.selfcare.usage.models.TotalItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UsageSummary {

    private final TotalItem mTotalItem;
    private final List<SummaryItem> mUsageSummaries;

    /**
     * Both JSON keys are required. If usageSummaries is absent, the null array makes Arrays.asList
     * throw NullPointerException, unlike the optional breakdown in TotalItem.
     */
    @JsonCreator
    UsageSummary(@JsonProperty("totalCost") @NotNull TotalItem totalItems,
                 @JsonProperty("usageSummaries") @NotNull SummaryItem[] usageSummaries) {

        this.mTotalItem = totalItems;
        // The array is copied into a new ArrayList, so the list does not depend on the array
        // Jackson built.
        mUsageSummaries = new ArrayList<>(Arrays.asList(usageSummaries));
    }

    @NotNull
    public TotalItem getTotalItem() {
        return mTotalItem;
    }

    @NotNull
    public List<SummaryItem> getUsageSummaries() {
        return mUsageSummaries;
    }
}
