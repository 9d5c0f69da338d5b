/*
 * Navigation key for the on-boarding screen that starts removing an account association. It gives
 * the screen's id, category and name strings and the layout to inflate, within the on-boarding
 * scope group.
 */
package com.jaldatro.veon.sdk.association;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class UnassociateAccountKey extends LayoutKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.ON_BOARDING;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_unassociation_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_unassociation_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_unassociation_name;
    }

    @Override
    public int layout() {
        return R.layout.association_unassociate_account_key;
    }
}
