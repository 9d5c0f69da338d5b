/*
 * Navigation key for the reset-password check screen. It names the check layout to inflate and
 * gives the app name resource as the screen id, component and name.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class ResetPasswordCheckKey extends OnboardingScopeKey
{

    @Override
    public int layout()
    {
        return R.layout.onboarding_password_check_key;
    }

    @Override
    public int getScreenId()
    {
        return R.string.app_name;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.app_name;
    }

    @Override
    public int getScreenName()
    {
        return R.string.app_name;
    }
}
