/*
 * Screen key for the migration password-reset verification step; it returns that step's layout
 * resource and the string resource ids for its screen id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class MigrationResetPasswordVerificationKey extends OnboardingScopeKey {

    /**
     * The layout resource returned here is what gets inflated for this screen.
     */
    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_password_reset_verification_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_password_reset_verification_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_password_reset_verification_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_password_reset_verification_name;
    }

}
