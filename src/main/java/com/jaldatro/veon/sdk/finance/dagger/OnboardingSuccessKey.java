/*
 * Success key base whose subclasses report the ON_BOARDING scope group rather than FINANCE, unless
 * they override getScopeGroup.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

/**
 * It represent {@link BaseSuccessKey} for onboarding group
 */
public abstract class OnboardingSuccessKey extends BaseSuccessKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.ON_BOARDING;
    }
}
