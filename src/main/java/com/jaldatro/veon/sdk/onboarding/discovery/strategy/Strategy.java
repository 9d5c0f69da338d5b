/*
 * Base for the onboarding strategies, carrying a non-null state string that subtypes pass up
 * unchanged.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.strategy;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public abstract class Strategy
{
    private final String mState;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    Strategy(@NotNull String state)
    {
        this.mState = Preconditions.checkNotNull(state, "state");
    }

    @NotNull
    public String getState()
    {
        return mState;
    }
}
