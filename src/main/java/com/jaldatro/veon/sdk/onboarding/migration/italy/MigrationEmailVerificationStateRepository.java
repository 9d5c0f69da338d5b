/*
 * Mutable in-memory holder for email verification progress, namely whether a code was sent and the
 * email it was sent to; clear() resets these to false and null.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import org.jetbrains.annotations.Nullable;

public class MigrationEmailVerificationStateRepository {

    private boolean mCodeSent;

    @Nullable
    private String mEmail;

    public boolean isCodeSent() {
        return mCodeSent;
    }

    public void setCodeSent(final boolean codeSent) {
        mCodeSent = codeSent;
    }

    @Nullable
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(@Nullable final String email) {
        mEmail = email;
    }

    public void clear() {
        mCodeSent = false;
        mEmail = null;
    }
}
