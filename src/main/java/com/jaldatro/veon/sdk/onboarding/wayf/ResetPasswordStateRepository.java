/*
 * Holds one reset state string in memory; the setter rejects null, and the getter returns null
 * until a value has been set.
 */
package com.jaldatro.veon.sdk.onboarding.wayf;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResetPasswordStateRepository {

    private String mResetState;

    @Nullable
    public String getResetState() {
        return mResetState;
    }

    public void setResetState(@NotNull final String resetState) {
        mResetState = Preconditions.checkNotNull(resetState, "resetState");
    }

}
