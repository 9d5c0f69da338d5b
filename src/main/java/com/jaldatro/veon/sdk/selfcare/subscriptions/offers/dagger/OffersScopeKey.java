/*
 * Base layout key for offers screens; every subclass reports the subscriptions scope group from
 * getScopeGroup.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class OffersScopeKey extends LayoutKey {
    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SUBSCRIPTIONS;
    }
}
