/*
 * Holds the outcome of a phone-number check: a valid flag and, only when the check failed, a
 * reason, with equality based on those two values.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import org.jetbrains.annotations.Nullable;

class MsisdnValidatorResult
{
    public static final int ZERO = 0;
    public static final int PRIME_NUMBER = 31;
    public static final int ONE = 1;
    private boolean mValid = true;
    @Nullable
    private MsisdnInvalidReason mMisdnInvalidReason;

    /**
     * Creates a valid result with no reason.
     */
    MsisdnValidatorResult()
    {}

    /**
     * Any reason passed here, even null, marks the result invalid.
     */
    MsisdnValidatorResult(MsisdnInvalidReason misdnInvalidReason)
    {
        mValid = false;
        this.mMisdnInvalidReason =
                misdnInvalidReason;
    }

    public boolean isValid()
    {
        return mValid;
    }

    @Nullable
    MsisdnInvalidReason getMisdnInvalidReason()
    {
        return mMisdnInvalidReason;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        MsisdnValidatorResult that = (MsisdnValidatorResult) o;

        // Reasons are compared by reference, and two null reasons match, so any two valid results
        // are equal.
        return mValid == that.mValid && mMisdnInvalidReason == that.mMisdnInvalidReason;

    }

    @Override
    public int hashCode()
    {
        // Valid is seeded as 1 and invalid as 0, then combined with the reason's hash using 31; a
        // null reason adds 0.
        int result = mValid ? ONE : ZERO;
        result = PRIME_NUMBER * result +
                (mMisdnInvalidReason != null ? mMisdnInvalidReason.hashCode() : ZERO);
        return result;
    }
}
