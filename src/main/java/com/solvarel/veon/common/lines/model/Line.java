/*
 * Immutable model of one line, read from JSON by Jackson through the annotated constructor. It
 * holds an msisdn and a line id, and the presenter passes the line id to the service to request
 * line info.
 */
package com.solvarel.veon.common.lines.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class Line {
    private static final String JSON_LINE_ID = "lineId";
    private static final String JSON_MSISDN = "msisdn";

    @JsonProperty(JSON_LINE_ID)
    @NotNull
    private final String mLineId;
    @JsonProperty(JSON_MSISDN)
    @NotNull
    private final String mMsisdn;

    @JsonCreator
    public Line(@JsonProperty(JSON_LINE_ID) @NotNull final String lineId,
                @JsonProperty(JSON_MSISDN) @NotNull final String msisdn) {
        // Both values go through checkNotNull with the JSON key as the label, so a response
        // missing either key is rejected here rather than failing later in getLineId.
        mLineId = Preconditions.checkNotNull(lineId, JSON_LINE_ID);
        mMsisdn = Preconditions.checkNotNull(msisdn, JSON_MSISDN);
    }

    @NotNull
    public String getLineId() {
        return mLineId;
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @Override
    public String toString() {
        return "Line{"
                + "mLineId='" + mLineId + '\''
                + ", mMsisdn='" + mMsisdn + '\''
                + '}';
    }
}
