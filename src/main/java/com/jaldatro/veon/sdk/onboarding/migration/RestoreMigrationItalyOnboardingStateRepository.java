/*
 * Keeps a restore flag and an optional onboarding state string in memory: setSmsVerification sets
 * the flag and stores the state, clear resets both, and the getters read them back.
 */
package com.jaldatro.veon.sdk.onboarding.migration;

import org.jetbrains.annotations.Nullable;

public final class RestoreMigrationItalyOnboardingStateRepository {

    private boolean mRestoreSmsVerification;

    private String mOnboardingState;

    public void setSmsVerification(@Nullable final String onboardingState) {
        // A null state still sets the flag to true.
        mRestoreSmsVerification = true;
        mOnboardingState = onboardingState;
    }

    public void clear() {
        mRestoreSmsVerification = false;
        mOnboardingState = null;
    }

    public boolean isRestoreSmsVerification() {
        return mRestoreSmsVerification;
    }

    public String getOnboardingState() {
        return mOnboardingState;
    }
}
