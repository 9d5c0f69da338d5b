/*
 * Maps the status strings found in transaction messages to enum constants, with UNKNOWN as the
 * fallback for any string that matches none.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public enum  TransactionStatus {
    UNKNOWN("Unknown"),
    SUCCESS("Success"),
    FAILED("Failed"),
    CANCELLED("Cancelled"),
    ACCEPTED("Accepted"),
    CHARGED("Charged"),
    WAITING_FOR_CHARGED("WaitingForCharge");

    private final String mStatus;

    TransactionStatus(@NotNull String status) {
        mStatus = Preconditions.checkNotNull(status, "status");
    }

    /**
     * Does a linear, case-sensitive scan: "WaitingForCharge" yields WAITING_FOR_CHARGED, while
     * "success" or null yields UNKNOWN.
     */
    public static TransactionStatus findById(String id) {
        for (TransactionStatus s: values()) {
            if (s.mStatus.equals(id)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return mStatus;
    }

}
