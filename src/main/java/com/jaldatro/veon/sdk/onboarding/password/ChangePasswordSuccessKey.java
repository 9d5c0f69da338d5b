/*
 * Describes the success screen shown after a password change in onboarding. It supplies string
 * resource ids for screen tracking, the success message and the button label.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.OnboardingSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class ChangePasswordSuccessKey extends OnboardingSuccessKey
{
    @Override
    public int getScreenId()
    {
        return R.string.screen_onboarding_change_password_success_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_onboarding_change_password_success_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_onboarding_change_password_success_name;
    }

    @Override
    public int getMessageRes()
    {
        return R.string.onboarding_change_password_success_message;
    }

    @Override
    public int getSubMessageRes()
    {
        // Zero stands in for a resource id, so no sub-message resource is supplied.
        return 0;
    }

    @Override
    public int getButtonMessageRes()
    {
        return R.string.onboarding_change_password_done;
    }

    @Override
    @Nullable
    public LayoutKey getDoneKey()
    {
        // No follow-up layout key is given for the done action.
        return null;
    }
}
