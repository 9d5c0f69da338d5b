/*
 * Holds the JSON body of a one-time card payment: card, client IP, currency, correlation id,
 * receiving number, timestamp, keep-record flag, amount and reference id. It is built in code and
 * written out through its annotated fields, and the constructor null-checks every object field
 * except the IP address and reference id. Only some fields have getters; the IP, currency,
 * timestamp and reference id are reached only through serialisation.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.Card;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Body of the one-time card payment sent to the operator's processing API. Everything but the
 * card, msisdn and keepRecord comes from the signed metadata of the top-up creation reply.
 */
public final class ProcessTransactionRequest {

    private static final String JSON_CARD = "card";
    private static final String JSON_IP = "ip";
    private static final String JSON_CURRENCY = "currency";
    /**
     * Sent under the key correlationId while the Java side names it the request id.
     */
    private static final String JSON_REQUEST_ID = "correlationId";
    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_KEEP_RECORD = "keepRecord";
    private static final String JSON_AMOUNT = "amount";
    private static final String JSON_REFERENCE_ID = "referenceId";

    @JsonProperty(JSON_CARD)
    private final Card mCard;
    @JsonProperty(JSON_IP)
    private final String mIpAddress;
    @JsonProperty(JSON_CURRENCY)
    private final String mCurrency;
    @JsonProperty(JSON_REQUEST_ID)
    private final String mRequestId;
    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_TIMESTAMP)
    private final String mTimestamp;
    @JsonProperty(JSON_KEEP_RECORD)
    private final boolean mKeepRecord;
    /**
     * BigDecimal keeps the amount's decimal digits exact, so 10.50 goes out as 10.50 and not as a
     * binary approximation.
     */
    @JsonProperty(JSON_AMOUNT)
    private final BigDecimal mAmount;
    @JsonProperty(JSON_REFERENCE_ID)
    private final String mReferenceId;

    public ProcessTransactionRequest(@NotNull Card card,
                                     @Nullable String ipAddress,
                                     @NotNull String currency,
                                     @NotNull String requestId,
                                     @NotNull String msisdn,
                                     @NotNull String timestamp,
                                     boolean keepRecord,
                                     @NotNull BigDecimal amount,
                                     @Nullable String referenceId) {
        mCard = Preconditions.checkNotNull(card, "card");
        // The IP address and reference id are stored without a check and may be null.
        mIpAddress = ipAddress;
        mCurrency = Preconditions.checkNotNull(currency, "currency");
        mRequestId = Preconditions.checkNotNull(requestId, "requestId");
        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
        mTimestamp = Preconditions.checkNotNull(timestamp, "timestamp");
        // A primitive, so keepRecord always appears in the JSON as true or false.
        mKeepRecord = keepRecord;
        mAmount = Preconditions.checkNotNull(amount, "amount");
        mReferenceId = referenceId;
    }

    @NotNull
    public Card getCard() {
        return mCard;
    }

    @NotNull
    public String getRequestId() {
        return mRequestId;
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @NotNull
    public BigDecimal getAmount() {
        return mAmount;
    }

    public boolean isKeepRecord() {
        return mKeepRecord;
    }
}
