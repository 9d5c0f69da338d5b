/*
 * Immutable state carrying what a 3-D Secure step needs: the access control server URL, the data
 * to post to it, and the termination URL. All three are required at construction. Equality
 * compares all three strings, and the hash folds them together in a fixed order, so equal states
 * hash alike.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates that 3DSecure verification is required.
 */
public final class ThreeDSecureVerification implements TransactionState
{
    private static final int HASH_MULTIPLIER = 31;

    private final String mAccessControlServerUrl;
    private final String mPostData;
    private final String mTerminationUrl;

    public ThreeDSecureVerification(@NotNull String accessControlServerUrl, @NotNull String postData,
                                    @NotNull String terminationUrl)
    {
        // Each argument is checked in declaration order before it is stored, so no field of a
        // constructed state is expected to be null.
        mAccessControlServerUrl = Preconditions.checkNotNull(accessControlServerUrl, "accessControlServerUrl");
        mPostData = Preconditions.checkNotNull(postData, "postData");
        mTerminationUrl = Preconditions.checkNotNull(terminationUrl, "terminationUrl");
    }

    @NotNull
    public String getTerminationUrl()
    {
        return mTerminationUrl;
    }

    @NotNull
    public String getAccessControlServerUrl()
    {
        return mAccessControlServerUrl;
    }

    @NotNull
    public String getPostData()
    {
        return mPostData;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ThreeDSecureVerification))
        {
            return false;
        }

        ThreeDSecureVerification that = (ThreeDSecureVerification) o;

        // Every one of the three strings must be equal for a match; a difference in any single
        // field, even only the post data, makes the states unequal.
        return !((mAccessControlServerUrl != null) ? !mAccessControlServerUrl.equals(that.mAccessControlServerUrl) : that.mAccessControlServerUrl != null)
                && !((mPostData != null) ? !mPostData.equals(that.mPostData) : that.mPostData != null)
                && !((mTerminationUrl != null) ? !mTerminationUrl.equals(that.mTerminationUrl) : that.mTerminationUrl != null);
    }

    @Override
    public int hashCode()
    {
        // The running result is multiplied by 31 before each field is added, so field order
        // matters: with field hashes 1, 2 and 3 the steps give 1, then 33, then 1026.
        int result = 0;
        result = HASH_MULTIPLIER * result + (mAccessControlServerUrl != null ? mAccessControlServerUrl.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mPostData != null ? mPostData.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mTerminationUrl != null ? mTerminationUrl.hashCode() : 0);
        return result;
    }
}
