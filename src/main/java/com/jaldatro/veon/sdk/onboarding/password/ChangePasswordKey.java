/*
 * Describes the change-password screen to the flow layer: its layout resource, the string
 * resources that identify and name it, and the PASSWORD scope group it belongs to.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class ChangePasswordKey extends LayoutKey {

    @Override
    public int layout() {
        return R.layout.onboarding_change_password_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_change_password_id;
    }

    @Override
    public int getScreenComponent() {
        // Reuses the password reset verification category string instead of one named for change
        // password.
        return R.string.screen_onboarding_password_reset_verification_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_change_password_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.PASSWORD;
    }

}
