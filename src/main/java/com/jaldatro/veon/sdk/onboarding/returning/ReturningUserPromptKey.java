/*
 * Describes the returning-user prompt screen in onboarding by returning string resource ids for
 * its screen id, component and name, plus the layout resource to inflate.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class ReturningUserPromptKey extends OnboardingScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_returning_user_prompt_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_returning_user_prompt_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_returning_user_prompt_name;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_returning_user_prompt_key;
    }
}
