/*
 * Holds one immutable entry of a usage summary read from JSON: its cost as an AmountItem, a name,
 * identifier and usage type, and its volume, count and description. UsageSummary receives an array
 * of these and exposes them as a list.
 */
package com.solvarel.selfcare.usage.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON keys with no matching property are skipped, so extra fields in a response don't break
 * parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SummaryItem {

    private final AmountItem mCost;
    private final String mName;
    private final String mUsageId;
    private final UsageType mUsageType;
    private final double mVolume;
    private final long mCount;
    private final String mDescription;

    /**
     * Jackson binds by the JsonProperty names, not by the parameter names. A missing volume or
     * count becomes 0, and a missing object or string becomes null.
     */
    @JsonCreator
    SummaryItem(@JsonProperty("cost") AmountItem mCost,
                @JsonProperty("name") String mName,
                @JsonProperty("usageId") String mUsageId,
                @JsonProperty("usageType") UsageType mUsageType,
                @JsonProperty("volume") double mVolume,
                @JsonProperty("count") long mCount,
                @JsonProperty("description") String mDescription) {
        this.mCost = mCost;
        this.mName = mName;
        this.mUsageId = mUsageId;
        this.mUsageType = mUsageType;
        this.mVolume = mVolume;
        this.mCount = mCount;
        this.mDescription = mDescription;
    }

    public AmountItem getCost() {
        return mCost;
    }

    public String getName() {
        return mName;
    }

    public String getUsageId() {
        return mUsageId;
    }

    public UsageType getUsageType() {
        return mUsageType;
    }

    public double getVolume() {
        return mVolume;
    }

    public long getCount() {
        return mCount;
    }

    public String getDescription() {
        return mDescription;
    }
}
