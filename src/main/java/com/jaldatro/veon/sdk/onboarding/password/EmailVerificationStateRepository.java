/*
 * Holds a single nullable email in memory; clear() leaves the same result as setEmail(null).
 */
package com.jaldatro.veon.sdk.onboarding.password;

import org.jetbrains.annotations.Nullable;

public class EmailVerificationStateRepository
{

    @Nullable
    private String mEmail;

    @Nullable
    public String getEmail()
    {
        return mEmail;
    }

    public void setEmail(@Nullable String email)
    {
        this.mEmail = email;
    }

    public void clear()
    {
        mEmail = null;
    }
}
