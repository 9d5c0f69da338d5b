/*
 * Immutable state holding the amount of a test payment, passed on to the view when card storage
 * succeeds through a test payment. Equality and hashing both use only that int.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;

/**
 * Indicates that we need to execute test payment for payment verification.
 */
public final class TestPaymentConfirmation implements TransactionState
{
    private final int mAmount;

    public TestPaymentConfirmation(int amount)
    {
        mAmount = Preconditions.checkNotNull(amount, "mAmount");
    }

    @Override
    public int hashCode()
    {
        // The amount itself is the hash, so an amount of 5 hashes to 5, which keeps hashCode
        // consistent with equals.
        return mAmount;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TestPaymentConfirmation that = (TestPaymentConfirmation) o;
        return mAmount == that.mAmount;
    }

    public int getAmount()
    {
        return mAmount;
    }
}
