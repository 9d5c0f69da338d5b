/*
 * Holds the entries array of a history response. A missing or null array is stored as null, and
 * the getter turns it into an empty list, so callers such as the sorted-list stream never see
 * null.
 */
package com.jaldatro.veon.sdk.finance.history.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TopUpHistoryResponse {

    private static final String ENTRIES = "entries";

    @JsonProperty(ENTRIES)
    private List<HistoryItem> mHistoryItemList;

    @JsonCreator
    public TopUpHistoryResponse(@JsonProperty(ENTRIES) @Nullable List<HistoryItem> historyItemList) {
        this.mHistoryItemList = historyItemList;
    }

    @NotNull
    public List<HistoryItem> getHistoryItemList() {
        return mHistoryItemList == null
                ? Collections.<HistoryItem>emptyList()
                : mHistoryItemList;
    }
}
