/*
 * Keeps the onboarding state in memory and in DataPersistence under a fixed key, loading the
 * stored value once at construction and writing through on every set.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OnboardingStateRepositoryImpl implements OnboardingStateRepository {

    private static final String KEY_ONBOARDING_STATE = "onboarding_state";

    private final DataPersistence mDataPersistence;

    @Nullable
    private String mOnboardingState;

    @Inject
    public OnboardingStateRepositoryImpl(@NotNull DataPersistence dataPersistence) {
        mDataPersistence = Preconditions.checkNotNull(dataPersistence, "dataPersistence");
        // The field is nullable, so a missing stored value is allowed here.
        mOnboardingState = mDataPersistence.getString(KEY_ONBOARDING_STATE);
    }

    @Nullable
    @Override
    public String getOnboardingState() {
        return mOnboardingState;
    }

    @Override
    public void setOnboardingState(@NotNull String onboardingState) {
        this.mOnboardingState = Preconditions.checkNotNull(onboardingState, "onboardingState");
        // Memory is updated first, so a failing write still leaves the new value readable from
        // this instance.
        this.mDataPersistence.set(KEY_ONBOARDING_STATE, mOnboardingState);
    }
}
