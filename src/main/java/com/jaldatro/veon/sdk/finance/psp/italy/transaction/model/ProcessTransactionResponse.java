/*
 * Parses the reply to a one-time card payment into a transaction id, a status string and an
 * amount. Unknown keys are ignored, and the constructor's null checks reject a missing or null
 * value for any of the three.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

/**
 * Reply of the one-time card payment. The status is the raw wire value; only "Accepted" counts as
 * paid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ProcessTransactionResponse {

    private static final String JSON_TRANSACTION_ID = "transactionId";
    private static final String JSON_STATUS = "status";
    private static final String JSON_AMOUNT = "amount";

    @JsonProperty(JSON_TRANSACTION_ID)
    private final String mTransactionId;
    /**
     * Kept as the raw string with no enum mapping, so any status value the server sends is
     * accepted as is.
     */
    @JsonProperty(JSON_STATUS)
    private final String mStatus;
    /**
     * Parsed as BigDecimal, so the amount's decimal digits are kept exactly as sent.
     */
    @JsonProperty(JSON_AMOUNT)
    private final BigDecimal mAmount;

    @JsonCreator
    public ProcessTransactionResponse(@JsonProperty(JSON_TRANSACTION_ID) @NotNull String transactionId,
                                      @JsonProperty(JSON_STATUS) @NotNull String status,
                                      @JsonProperty(JSON_AMOUNT) @NotNull BigDecimal amount) {
        mTransactionId = Preconditions.checkNotNull(transactionId, "transactionId");
        mStatus = Preconditions.checkNotNull(status, "status");
        mAmount = Preconditions.checkNotNull(amount, "amount");
    }

    @NotNull
    public String getTransactionId() {
        return mTransactionId;
    }

    @NotNull
    public String getStatus() {
        return mStatus;
    }

    @NotNull
    public BigDecimal getAmount() {
        return mAmount;
    }
}
