/*
 * Immutable state wrapping one payment-mean metadata object. Equality and hashing delegate
 * entirely to that object, so two ObtainedMetaData instances match exactly when their metadata
 * does.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNoticeResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates that payment mean metadata has been obtained.
 */
public final class ObtainedMetaData implements TransactionState
{
    private final PaymentMeanNoticeResponse.Metadata mMetadata;

    public ObtainedMetaData(@NotNull PaymentMeanNoticeResponse.Metadata metadata)
    {
        mMetadata = Preconditions.checkNotNull(metadata, "metadata");
    }

    public PaymentMeanNoticeResponse.Metadata getMetadata()
    {
        return mMetadata;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // An instanceof test is enough here instead of getClass, because the class is final and no
        // subclass can make equality asymmetric.
        if (!(o instanceof ObtainedMetaData))
        {
            return false;
        }

        ObtainedMetaData that = (ObtainedMetaData) o;

        // This state can only tell instances apart as finely as
        // PaymentMeanNoticeResponse.Metadata.equals does.
        return mMetadata != null ? mMetadata.equals(that.mMetadata) : that.mMetadata == null;
    }

    @Override
    public int hashCode()
    {
        return mMetadata != null ? mMetadata.hashCode() : 0;
    }
}
