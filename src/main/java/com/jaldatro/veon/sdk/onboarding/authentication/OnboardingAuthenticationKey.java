/*
 * Screen key for the authentication step of onboarding, naming the layout resource to show and the
 * string resources used as the screen's id, component and name.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class OnboardingAuthenticationKey extends OnboardingScopeKey {
    @Override
    public int layout() {
        return R.layout.onboarding_authentication_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_authentication_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_authentication_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_authentication_name;
    }
}
