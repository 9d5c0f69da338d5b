/*
 * Base layout key that places every subclass in the DASHBOARD scope group unless a subclass
 * overrides getScopeGroup.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.dagger;

import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class DashboardScopeKey extends LayoutKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.DASHBOARD;
    }
}
