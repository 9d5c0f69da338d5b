package com.jaldatro.veon.sdk.onboarding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the onboarding state as a string, which can be null before any value is stored.
 */
public interface OnboardingStateRepository {

    @Nullable
    String getOnboardingState();

    void setOnboardingState(@NotNull String onboardingState);
}
