/*
 * Screen key for the set-new-password step of the reset flow. It supplies the layout to inflate
 * and the string resources used as the screen's id, component category and name; the component is
 * the reset-verification category.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class ResetSetPasswordKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_reset_set_password_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_reset_set_password_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_password_reset_verification_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_reset_set_password_name;
    }
}
