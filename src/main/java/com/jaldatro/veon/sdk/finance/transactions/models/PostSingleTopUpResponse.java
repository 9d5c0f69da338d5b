/*
 * Value object read from the single top-up reply. The transaction id may be null, but the currency
 * and amount must be present. Equality and hashing use all three fields, so two replies match only
 * when the id, currency and amount all match.
 */
package com.jaldatro.veon.sdk.finance.transactions.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PostSingleTopUpResponse {
    private static final String TRANSACTION_ID = "transactionId";
    private static final String CURRENCY = "currency";
    private static final String AMOUNT = "amount";

    @JsonProperty(TRANSACTION_ID)
    private final String mTransactionId;

    @JsonProperty(CURRENCY)
    private final String mCurrency;

    @JsonProperty(AMOUNT)
    private final BigDecimal mAmount;

    public PostSingleTopUpResponse(
            @JsonProperty(TRANSACTION_ID) @Nullable String transactionId,
            @JsonProperty(CURRENCY) @NotNull String currency,
            @JsonProperty(AMOUNT) @NotNull BigDecimal amount) {

        mTransactionId = transactionId;
        mCurrency = Preconditions.checkNotNull(currency, "currency");
        mAmount = Preconditions.checkNotNull(amount, "amount");
    }

    @Nullable
    public String getTransactionId() {
        return mTransactionId;
    }

    @NotNull
    public String getCurrency() {
        return mCurrency;
    }

    @NotNull
    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostSingleTopUpResponse)) return false;
        PostSingleTopUpResponse that = (PostSingleTopUpResponse) o;
        // Each field is compared null-safely. BigDecimal equality also compares scale, so an
        // amount of 1.0 does not equal 1.00.
        return (mTransactionId != null ? mTransactionId.equals(that.mTransactionId) : that.mTransactionId == null) &&
                (mCurrency != null ? mCurrency.equals(that.mCurrency) : that.mCurrency == null) &&
                (mAmount != null ? mAmount.equals(that.mAmount) : that.mAmount == null);
    }

    private static final int HASH_MULTIPLIER = 31;

    @Override
    public int hashCode() {
        // A null field contributes 0. For example, with a null id the result becomes
        // currency.hashCode(), then 31 times that plus amount.hashCode(). This keeps hashCode
        // consistent with equals.
        int result = mTransactionId != null ? mTransactionId.hashCode() : 0;
        result = HASH_MULTIPLIER * result + (mCurrency != null ? mCurrency.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mAmount != null ? mAmount.hashCode() : 0);
        return result;
    }
}
