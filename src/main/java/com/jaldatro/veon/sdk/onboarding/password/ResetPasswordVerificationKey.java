/*
 * Screen key for the reset-password verification screen. It supplies the layout resource and the
 * string resources used as the screen's id, component and name.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class ResetPasswordVerificationKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_password_reset_verification_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_password_reset_verification_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_password_reset_verification_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_password_reset_verification_name;
    }
}
