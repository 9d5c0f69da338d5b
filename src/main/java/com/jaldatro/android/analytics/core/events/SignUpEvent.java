/*
 * Immutable wrapper around one required string, the sign-up method, checked by checkNotNull in the
 * constructor and returned unchanged by its getter.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Sign up event object.
 */
public final class SignUpEvent {

    @NonNull
    private final String mSignUpMethod;

    public SignUpEvent(@NonNull String signUpMethod) {
        this.mSignUpMethod = checkNotNull(signUpMethod, "signUpMethod");
    }

    @NonNull
    public String getSignUpMethod() {
        return mSignUpMethod;
    }

    @Override
    public String toString() {
        // Yields e.g. SignUpEvent{mSignUpMethod='email'}.
        return "SignUpEvent{" +
                "mSignUpMethod='" + mSignUpMethod + '\'' +
                '}';
    }

}
