package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

/**
 * It represent {@link BaseSuccessKey} for top-up screens
 */
public abstract class TopUpSuccessKey extends BaseSuccessKey {

    /**
     * Every top-up success key reports the FINANCE scope group.
     */
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.FINANCE;
    }
}
