/*
 * Request body carrying one "status" string. The constructor takes a TransactionStatus and stores
 * its wire string, so only the seven strings defined by that enum can be sent.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class UpdateStatusRequest {

    private static final String JSON_STATUS = "status";

    @JsonProperty(JSON_STATUS)
    private final String mStatus;

    @JsonCreator
    public UpdateStatusRequest(@NotNull TransactionStatus status) {
        // Stores the string rather than the enum, so Jackson writes CANCELLED as "Cancelled", and
        // equals and hashCode work on that string.
        mStatus = Preconditions.checkNotNull(status, "status").getValue();
    }

    @NotNull
    public String getStatus() {
        return mStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateStatusRequest)) return false;

        UpdateStatusRequest that = (UpdateStatusRequest) o;

        return !(mStatus != null ? !mStatus.equals(that.mStatus) : that.mStatus != null);

    }

    @Override
    public int hashCode() {
        return mStatus != null ? mStatus.hashCode() : 0;
    }
}
