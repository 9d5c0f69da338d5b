/*
 * Describes the migration flow's set-password success screen to onboarding navigation. It supplies
 * the layout resource to inflate and the string resources identifying the screen, its category and
 * its name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

/**
 * Used as the replacement screen once MigrationSetPasswordLayout reports that the password was
 * set.
 */
public class MigrationSetPasswordSuccessKey extends OnboardingScopeKey {
    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_set_password_success_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_set_password_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_set_password_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_set_password_success_name;
    }
}
