package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

/**
 * It represent {@link BaseErrorKey} for top-up screens
 */
public abstract class TopUpErrorKey extends BaseErrorKey {

    /**
     * Every top-up error key reports the FINANCE scope group.
     */
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.FINANCE;
    }
}
