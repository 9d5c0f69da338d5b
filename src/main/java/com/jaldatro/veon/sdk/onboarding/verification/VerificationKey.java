/*
 * Screen key for onboarding verification: it ties navigation to the verification layout resource
 * and hands back string resource IDs for the screen's id, component category and name through the
 * base key's overrides.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class VerificationKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_verification_key;
    }

    @Override
    public int getScreenId(){
        return R.string.screen_onboarding_verification_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_verification_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_verification_name;
    }

}
