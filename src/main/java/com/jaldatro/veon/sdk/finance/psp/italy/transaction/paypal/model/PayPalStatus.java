/*
 * Immutable result of a PayPal return, holding the transaction and call ids, the optional payer id
 * and token, and the derived transaction status. The constructor fixes every value and rejects a
 * null id or status. Equality and hashing cover all five fields, so instances can be used as map
 * keys or compared in tests.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.model;

import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.TransactionStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class PayPalStatus {

    private static final int PRIME_NUMBER = 31;

    @NotNull
    private final String mTransactionId;

    @NotNull
    private final String mCallId;

    @Nullable
    private final String mToken;

    @Nullable
    private final String mPayerId;

    @NotNull
    private final TransactionStatus mStatus;

    /**
     * The payer id comes before the token here, although the fields are declared the other way
     * round, so callers passing the two strings by position must follow this parameter list.
     */
    public PayPalStatus(@NotNull final String transactionId, @NotNull final String callId,
                        @Nullable final String payerId, @Nullable final String token,
                        @NotNull final TransactionStatus status) {
        mTransactionId = checkNotNull(transactionId, "transactionId");
        mCallId = checkNotNull(callId, "callId");
        mStatus = checkNotNull(status, "status");
        mToken = token;
        mPayerId = payerId;
    }

    @NotNull
    public String getTransactionId() {
        return mTransactionId;
    }

    @NotNull
    public String getCallId() {
        return mCallId;
    }

    @Nullable
    public String getPayerId() {
        return mPayerId;
    }

    @Nullable
    public String getToken() {
        return mToken;
    }

    @NotNull
    public TransactionStatus getStatus() {
        return mStatus;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PayPalStatus)) return false;

        PayPalStatus paypalStatus = (PayPalStatus) o;

        // Fields are compared in the order that hashCode folds them. Status is compared by
        // reference rather than with equals.
        if (mTransactionId != null ? !mTransactionId.equals(paypalStatus.mTransactionId) :
                paypalStatus.mTransactionId != null)
            return false;
        if (mCallId != null ? !mCallId.equals(paypalStatus.mCallId) : paypalStatus
                .mCallId != null)
            return false;
        if (mPayerId != null ? !mPayerId.equals(paypalStatus.mPayerId) : paypalStatus
                .mPayerId != null)
            return false;
        if (mToken != null ? !mToken.equals(paypalStatus.mToken) : paypalStatus.mToken != null)
            return false;
        return mStatus == paypalStatus.mStatus;

    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over transaction id, call id, payer id, token and status. An absent
        // optional field contributes 0.
        int result = mTransactionId != null ? mTransactionId.hashCode() : 0;
        result = PRIME_NUMBER * result + (mCallId != null ? mCallId.hashCode() : 0);
        result = PRIME_NUMBER * result + (mPayerId != null ? mPayerId.hashCode() : 0);
        result = PRIME_NUMBER * result + (mToken != null ? mToken.hashCode() : 0);
        result = PRIME_NUMBER * result + (mStatus != null ? mStatus.hashCode() : 0);
        return result;
    }
}
