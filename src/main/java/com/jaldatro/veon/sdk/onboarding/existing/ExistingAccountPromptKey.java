/*
 * Describes the onboarding existing-account prompt screen. It supplies the string resource ids for
 * the screen's analytics id, category and name, and the layout resource to show for it.
 */
package com.jaldatro.veon.sdk.onboarding.existing;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class ExistingAccountPromptKey extends OnboardingScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_existing_prompt_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_existing_prompt_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_existing_prompt_name;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_existing_prompt_key;
    }
}
