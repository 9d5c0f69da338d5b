/*
 * Describes the success screen shown after an account association is removed. On top of
 * OnboardingSuccessKey it supplies the screen id, category and name strings, the message and
 * done-button text, and its layout.
 */
package com.jaldatro.veon.sdk.association;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.OnboardingSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class UnassociateAccountSuccessKey extends OnboardingSuccessKey {

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_unassociation_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_unassociation_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_unassociation_success_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.association_unassociate_success_message;
    }

    @Override
    public int getSubMessageRes() {
        // Zero is never a valid Android resource id, so returning it marks that this screen has no
        // sub-message.
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return R.string.association_unassociate_success_done;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        return null;
    }

    @Override
    public int layout() {
        return R.layout.widget_success_unassociate_account_key;
    }
}
