/*
 * Immutable state holding a maximum number of attempts, passed on to the view when the storage
 * presenters receive it. Equality and hashing both rest on that single int, so states with equal
 * counts are interchangeable as map or set keys.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;

/**
 * Indicates that we need to hold payment verification procedure.
 */
public final class HoldVerification implements TransactionState
{
    private final int mMaxAttempts;

    public HoldVerification(int maxAttempts)
    {
        mMaxAttempts = Preconditions.checkNotNull(maxAttempts, "mMaxAttempts");
    }

    @Override
    public int hashCode()
    {
        // The count itself is the hash, so HoldVerification(3) hashes to 3, which keeps hashCode
        // consistent with equals.
        return mMaxAttempts;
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
        HoldVerification that = (HoldVerification) o;
        return mMaxAttempts == that.mMaxAttempts;
    }

    public int getMaxAttempts()
    {
        return mMaxAttempts;
    }
}
