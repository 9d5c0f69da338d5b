/*
 * Screen key for the association proposal step: it supplies the layout to show and the string
 * resource ids used as this screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class AssociationProposalKey extends OnboardingScopeKey {
    @Override
    public int layout() {
        return R.layout.onboarding_association_proposal_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_association_proposal_id;
    }

    @Override
    public int getScreenComponent() {
        // The category is a string resource id, not text; callers resolve it themselves.
        return R.string.screen_onboarding_association_proposal_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_association_proposal_name;
    }
}
