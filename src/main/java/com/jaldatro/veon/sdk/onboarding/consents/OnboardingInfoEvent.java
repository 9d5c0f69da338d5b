/*
 * Holds five non-null strings collected during onboarding. The constructor rejects null for each
 * of them, and the getters return the stored values.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class OnboardingInfoEvent {

    @NotNull private final String mState;
    @NotNull private final String mPassword;
    @NotNull private final String mFirstName;
    @NotNull private final String mLastName;
    @NotNull private final String mEmail;


    public OnboardingInfoEvent(@NotNull final String state,
                               @NotNull final String password,
                               @NotNull final String firstName,
                               @NotNull final String lastName,
                               @NotNull final String email) {
        // Arguments are checked in order, and each failure message carries the argument's name.
        mState = Preconditions.checkNotNull(state, "state");
        mPassword = Preconditions.checkNotNull(password, "password");
        mFirstName = Preconditions.checkNotNull(firstName, "firstName");
        mLastName = Preconditions.checkNotNull(lastName, "lastName");
        mEmail = Preconditions.checkNotNull(email, "email");
    }

    @NotNull
    public String getState() {
        return mState;
    }

    @NotNull
    public String getPassword() {
        return mPassword;
    }

    @NotNull
    public String getFirstName() {
        return mFirstName;
    }

    @NotNull
    public String getLastName() {
        return mLastName;
    }

    @NotNull
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order, each value quoted.
        return "OnboardingInfoEvent{" +
                "mState='" + mState + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mEmail='" + mEmail + '\'' +
                '}';
    }
}
