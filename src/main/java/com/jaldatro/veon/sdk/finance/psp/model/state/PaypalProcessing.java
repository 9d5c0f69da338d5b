/*
 * Immutable state carrying the three strings of a PayPal processing step: termination URL,
 * processing URL and processing id. Value equality and a combined hash over all three fields let
 * two states built from the same strings match. Unlike most sibling states, the class is not
 * final.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class PaypalProcessing implements TransactionState
{
    private static final int HASH_MULTIPLIER = 31;

    private final String mTerminationUrl;
    private final String mProcessingUrl;
    private final String mProcessingId;

    public PaypalProcessing(@NotNull String terminationUrl, @NotNull String processingUrl, @NotNull String processingId)
    {
        mTerminationUrl = Preconditions.checkNotNull(terminationUrl, "terminationUrl");
        mProcessingUrl = Preconditions.checkNotNull(processingUrl, "processingUrl");
        mProcessingId = Preconditions.checkNotNull(processingId, "processingId");
    }

    @NotNull
    public String getProcessingId()
    {
        return mProcessingId;
    }

    @NotNull
    public String getTerminationUrl()
    {
        return mTerminationUrl;
    }

    @NotNull
    public String getProcessingUrl()
    {
        return mProcessingUrl;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PaypalProcessing))
        {
            return false;
        }

        PaypalProcessing that = (PaypalProcessing) o;

        // Two states match only when all three strings are equal; the fields are checked in a
        // different order than hashCode uses, which has no effect on the result.
        return !((mTerminationUrl != null) ? !mTerminationUrl.equals(that.mTerminationUrl) : that.mTerminationUrl != null) &&
                !((mProcessingId != null) ? !mProcessingId.equals(that.mProcessingId) : that.mProcessingId != null) &&
                !((mProcessingUrl != null) ? !mProcessingUrl.equals(that.mProcessingUrl) : that.mProcessingUrl != null);
    }

    @Override
    public int hashCode()
    {
        // Starting at 0 and multiplying by 31 before each field makes the hash depend on field
        // order: with field hashes 1, 2 and 3 the steps give 1, then 31 + 2 = 33, then 1023 + 3 =
        // 1026, while swapping two fields' values gives a different result.
        int result = 0;
        result = HASH_MULTIPLIER * result + (mTerminationUrl != null ? mTerminationUrl.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mProcessingUrl != null ? mProcessingUrl.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mProcessingId != null ? mProcessingId.hashCode() : 0);
        return result;
    }
}
