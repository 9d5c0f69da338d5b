/*
 * Marks the second opco proposition screen as an OnboardingScopeKey. It holds no state and every
 * getter returns a fixed resource id, so instances are interchangeable.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class UnknownUserOpcoPropositionTwoKey extends OnboardingScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_unknown_opco_prop_two_id;
    }

    @Override
    public int getScreenComponent() {
        // The component value is the category string id.
        return R.string.screen_onboarding_unknown_opco_prop_two_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_unknown_opco_prop_two_name;
    }

    @Override
    public int layout() {
        // Layout resource id; the other three getters return string ids.
        return R.layout.onboarding_unknown_opco_prop_two_key;
    }
}
