/*
 * Marks error screens of the offers flow as part of the subscriptions scope group, through
 * getScopeGroup.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

public abstract class OffersErrorKey extends BaseErrorKey {
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SUBSCRIPTIONS;
    }
}
