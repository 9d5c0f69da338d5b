/*
 * Carries the parameters for one usage summary request: a line id, start and end date strings, and
 * an optional summary id. The constructor checks the required values, so a request that exists
 * always has them set. The presenter builds one for each period selection, and the interactor
 * reads it to call the API.
 */
package com.solvarel.selfcare.usage.models;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UsageRequest {

    private final String mLineId;
    private final String mStartDate;
    private final String mEndDate;
    private final String mSummaryId;

    public UsageRequest(@NotNull String lineId, @NotNull String startDate, @NotNull String endDate, @Nullable String summaryId) {
        // Each required value must not be blank as judged by Strings.isBlank; the message names
        // the argument that failed.
        Preconditions.checkArgument(!Strings.isBlank(lineId), "lineId");
        Preconditions.checkArgument(!Strings.isBlank(startDate), "startDate");
        Preconditions.checkArgument(!Strings.isBlank(endDate), "endDate");

        this.mLineId = lineId;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        // The summary id is not checked and may be null; the presenter always passes null.
        this.mSummaryId = summaryId;
    }

    @NotNull
    public String getLineId() {
        return mLineId;
    }

    @NotNull
    public String getStartDate() {
        return mStartDate;
    }

    @NotNull
    public String getEndDate() {
        return mEndDate;
    }

    /**
     * This may return null, since summaryId is optional in the constructor.
     */
    public String getSummaryId() {
        return mSummaryId;
    }
}
