/*
 * Wraps the list of Remaining entries shown in the header's glance, read from the JSON key
 * "remaining". The list passes through Preconditions.checkNotNull in the creator and is returned
 * by the getter without copying.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models.glance;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a data usage overview
 */
public final class Glance {

    private static final String JSON_REMAINING = "remaining";

    @JsonProperty(JSON_REMAINING)
    private final List<Remaining> mRemainingList;

    @SuppressWarnings("unused")
    @JsonCreator
    public Glance(@JsonProperty(JSON_REMAINING) @NotNull final List<Remaining> remainingList) {
        mRemainingList = Preconditions.checkNotNull(remainingList, "remainingList");
    }

    /**
     * Hands out the same list object the constructor received, so edits through it change this
     * Glance as well.
     */
    @NotNull
    public List<Remaining> getRemainingList() {
        return mRemainingList;
    }
}
