/*
 * Marks the first opco proposition screen as an OnboardingScopeKey. It has no state and every
 * getter returns a fixed resource id, so any instance identifies the same screen.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class UnknownUserOpcoPropositionOneKey extends OnboardingScopeKey {
    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_unknown_opco_prop_one_id;
    }

    @Override
    public int getScreenComponent() {
        // Returns the category string id as the screen's component.
        return R.string.screen_onboarding_unknown_opco_prop_one_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_unknown_opco_prop_one_name;
    }

    @Override
    public int layout() {
        // The only getter that returns a layout id; the others return string ids.
        return R.layout.onboarding_unknown_opco_prop_one_key;
    }
}
