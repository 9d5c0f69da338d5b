/*
 * Marks success screens of the offers flow as part of the subscriptions scope group, through
 * getScopeGroup.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

public abstract class OffersSuccessKey extends BaseSuccessKey {
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SUBSCRIPTIONS;
    }
}
