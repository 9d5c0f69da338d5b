/*
 * Holds the JSON body of a PayPal transaction status update: a status, the transaction and call
 * ids, and an optional payer id and token. It is built in code and written out through its
 * annotated fields.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Body of the PayPal transaction status update: the status read from the return URL (sent as its
 * wire value) and the PayPal ids that came with it.
 */
public final class PaypalUpdateStatusRequest {

    private static final String JSON_STATUS = "status";
    private static final String JSON_TRANSACTION_ID = "transactionId";
    private static final String JSON_PAYER_ID = "payerId";
    private static final String JSON_CALL_ID = "callId";
    private static final String JSON_TOKEN = "token";

    @JsonProperty(JSON_STATUS)
    private final String mStatus;
    @JsonProperty(JSON_TRANSACTION_ID)
    private final String mTransactionId;
    @JsonProperty(JSON_PAYER_ID)
    private final String mPayerId;
    @JsonProperty(JSON_CALL_ID)
    private final String mCallId;
    @JsonProperty(JSON_TOKEN)
    private final String mToken;

    public PaypalUpdateStatusRequest(@NotNull TransactionStatus status,
                                     @NotNull String transactionId,
                                     @Nullable String payerId,
                                     @NotNull String callId,
                                     @Nullable String token) {
        // Stored as the string from TransactionStatus.getValue, not as the enum, so the field and
        // getter carry the wire value; a null status fails before getValue is called.
        mStatus = Preconditions.checkNotNull(status, "status").getValue();
        mTransactionId = Preconditions.checkNotNull(transactionId, "transactionId");
        // Payer id and token are kept as given, even when null, and Jackson's default settings
        // then write them as JSON null.
        mPayerId = payerId;
        mCallId = Preconditions.checkNotNull(callId, "callId");
        mToken = token;
    }

    @NotNull
    public String getStatus() {
        return mStatus;
    }

    @NotNull
    public String getTransactionId() {
        return mTransactionId;
    }

    @Nullable
    public String getPayerId() {
        return mPayerId;
    }

    @NotNull
    public String getCallId() {
        return mCallId;
    }

    @Nullable
    public String getToken() {
        return mToken;
    }
}
