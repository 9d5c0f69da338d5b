/*
 * Immutable value that holds a current and a new password, each with its own validity flag. Its
 * getters are package-private, so only this package creates and reads instances.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

class ChangePasswordSet
{
    private final Boolean mCurrentPasswordValid;
    private final CharSequence mCurrentPassword;

    private final Boolean mNewPasswordValid;
    private final CharSequence mNewPassword;

    /**
     * A null argument fails its Preconditions check before any field is kept, so no getter can
     * return null.
     */
    ChangePasswordSet(@NotNull Boolean currentPasswordValid, @NotNull CharSequence currentPassword, @NotNull Boolean newPasswordValid, @NotNull CharSequence newPassword)
    {
        this.mCurrentPasswordValid = Preconditions.checkNotNull(currentPasswordValid, "currentPasswordValid");
        this.mCurrentPassword = Preconditions.checkNotNull(currentPassword, "currentPassword");
        this.mNewPasswordValid = Preconditions.checkNotNull(newPasswordValid, "newPasswordValid");
        this.mNewPassword = Preconditions.checkNotNull(newPassword, "newPassword");
    }

    @NotNull
    Boolean getCurrentPasswordValid()
    {
        return mCurrentPasswordValid;
    }

    @NotNull
    CharSequence getCurrentPassword()
    {
        return mCurrentPassword;
    }

    @NotNull
    Boolean getNewPasswordValid()
    {
        return mNewPasswordValid;
    }

    @NotNull
    CharSequence getNewPassword()
    {
        return mNewPassword;
    }
}
