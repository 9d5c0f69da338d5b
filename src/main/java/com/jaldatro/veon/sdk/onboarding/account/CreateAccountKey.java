/*
 * Screen key for the onboarding create-account screen. It supplies its layout and the string
 * resources for the screen's id, category and name, which getScreenComponent returns as the
 * category.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class CreateAccountKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_create_account_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_create_account_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_create_account_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_create_account_name;
    }
}
