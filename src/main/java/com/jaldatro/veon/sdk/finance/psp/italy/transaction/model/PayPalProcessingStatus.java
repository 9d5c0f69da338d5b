package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Outcome named by the path of the operator's PayPal return URL (the part between the host and
 * the query).
 */
public enum PayPalProcessingStatus {
    COMPLETE("complete"),
    CANCEL("cancel"),
    FAILED("failed");

    private final String mStatus;

    PayPalProcessingStatus(@NotNull String status) {
        mStatus = Preconditions.checkNotNull(status, "status");
    }

    /**
     * The match is exact on the wire value. Null or unmatched input yields FAILED.
     */
    public static PayPalProcessingStatus findById(String id) {
        for (PayPalProcessingStatus s : values()) {
            if (s.mStatus.equals(id)) {
                return s;
            }
        }
        return FAILED;
    }

    public String getValue() {
        return mStatus;
    }
}
