/*
 * Immutable record of a successful payment: an optional id, detail, amount and enc value, plus a
 * required card tail. The tail is passed through CreditCardTailFormatter once at construction. It
 * defines no equals or hashCode, so instances compare by identity.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.utils.CreditCardTailFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Indicates that payment has succeeded.
 */
public final class PaymentSuccessful implements TransactionState
{
    private final String mId;
    private final String mDetail;
    private final String mTail;
    private final MoneyAmount mReceivedAmount;
    private final String mEnc;

    public PaymentSuccessful(@Nullable String id, @Nullable String detail, @Nullable MoneyAmount requestedAmount, @NotNull String tail, @Nullable String enc)
    {
        mId = id;
        mDetail = detail;
        // The stored tail is the formatter's output, not the raw argument, so getTail returns the
        // formatted form.
        mTail = CreditCardTailFormatter.getTail(Preconditions.checkNotNull(tail, "tail"));
        // The constructor's requestedAmount argument is the value that getReceivedAmount later
        // returns.
        mReceivedAmount = requestedAmount;
        mEnc = enc;
    }

    @NotNull
    public String getTail()
    {
        return mTail;
    }

    @Nullable
    public String getId()
    {
        return mId;
    }

    @Nullable
    public MoneyAmount getReceivedAmount()
    {
        return mReceivedAmount;
    }

    @Nullable
    public String getDetail()
    {
        return mDetail;
    }

    @Nullable
    public String getEnc()
    {
        return mEnc;
    }
}
