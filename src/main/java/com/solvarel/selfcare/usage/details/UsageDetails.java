/*
 * Holds one usage-details response as Jackson builds it: the total item from the JSON key
 * totalCost and the usage items from usages, kept as a list.
 */
package com.solvarel.selfcare.usage.details;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvarel.selfcare.usage.models.DetailItem;
import com.solvarel.selfcare.usage.models.TotalItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UsageDetails {
    private final TotalItem mTotalItem;
    private final List<DetailItem> mUsages;

    @JsonCreator
    public UsageDetails(
            @NotNull
            @JsonProperty("totalCost")
            TotalItem totalItem,
            @NotNull
            @JsonProperty("usages")
            DetailItem[] usages) {
        mTotalItem = totalItem;
        // Copies the array into a new ArrayList that can grow or shrink apart from the array; a
        // null array, such as a missing usages key, throws NullPointerException in Arrays.asList.
        mUsages = new ArrayList<>(Arrays.asList(usages));
    }

    @NotNull
    public TotalItem getTotalItem() {
        return mTotalItem;
    }

    @NotNull
    public List<DetailItem> getUsages() {
        // Returns the stored list itself, so changes made by a caller show up in this object.
        return mUsages;
    }
}
