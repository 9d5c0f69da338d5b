/*
 * Navigation key for the onboarding splash screen, tying it to its layout resource and to the
 * string resources that hold its screen id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class SplashKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_splash_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_splash_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_splash_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_splash_name;
    }
}
