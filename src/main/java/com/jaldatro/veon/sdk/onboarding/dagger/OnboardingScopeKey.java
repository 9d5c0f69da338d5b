package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

/**
 * Every onboarding layout key reports the ON_BOARDING scope group, so its layout is injected by
 * the OnBoardingComponent.
 */
public abstract class OnboardingScopeKey extends LayoutKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.ON_BOARDING;
    }
}
