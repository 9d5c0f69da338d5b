/*
 * Base for subscription-service screen keys that fixes their scope group to SUBSCRIPTIONS, so
 * subclasses only add screen-specific data.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class ServicesScopeKey extends LayoutKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SUBSCRIPTIONS;
    }
}
