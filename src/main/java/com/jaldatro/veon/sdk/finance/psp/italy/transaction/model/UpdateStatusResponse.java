/*
 * Immutable model of a status-update reply holding a transaction id, a raw status string, an
 * amount and a currency. Jackson builds it through the annotated constructor, which rejects any
 * missing field. The status stays a raw string and becomes a TransactionStatus only when read, so
 * an unexpected value still deserialises and surfaces as UNKNOWN. The PayPal service reads this
 * type to choose between a successful and a failed payment.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
public final class UpdateStatusResponse {

    private static final String JSON_TRANSACTION_ID = "transactionId";
    private static final String JSON_STATUS = "status";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_CURRENCY = "currency";

    @JsonProperty(JSON_TRANSACTION_ID)
    private final String mTransactionId;
    @JsonProperty(JSON_STATUS)
    private final String mStatus;
    @JsonProperty(JSON_AMOUNT)
    private final BigDecimal mAmount;
    @JsonProperty(JSON_CURRENCY)
    private final String mCurrency;

    @JsonCreator
    public UpdateStatusResponse(@JsonProperty(JSON_TRANSACTION_ID) @NotNull String transactionId,
                                @JsonProperty(JSON_STATUS) @NotNull String status,
                                @JsonProperty(JSON_AMOUNT) @NotNull BigDecimal amount,
                                @JsonProperty(JSON_CURRENCY) @NotNull String currency) {
        mTransactionId = Preconditions.checkNotNull(transactionId, "transactionId");
        mStatus = Preconditions.checkNotNull(status, "status");
        mAmount = Preconditions.checkNotNull(amount, "amount");
        mCurrency = Preconditions.checkNotNull(currency, "currency");
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @NotNull
    public String getTransactionId() {
        return mTransactionId;
    }

    @NotNull
    public TransactionStatus getStatus() {
        return TransactionStatus.findById(mStatus);
    }

    @NotNull
    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateStatusResponse)) return false;

        UpdateStatusResponse that = (UpdateStatusResponse) o;

        // Compares transaction id, raw status string and amount. BigDecimal.equals also compares
        // scale, so amounts 10.0 and 10.00 make two responses unequal.
        if (mTransactionId != null ? !mTransactionId.equals(that.mTransactionId) : that.mTransactionId != null)
            return false;
        if (mStatus != null ? !mStatus.equals(that.mStatus) : that.mStatus != null) return false;
        return !(mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null);

    }

    @Override
    public int hashCode() {
        // Folds the same three fields that equals uses, which keeps the two consistent; null
        // counts as 0.
        int result = mTransactionId != null ? mTransactionId.hashCode() : 0;
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        return result;
    }
}
