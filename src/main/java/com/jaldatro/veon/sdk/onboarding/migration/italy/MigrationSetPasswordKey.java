/*
 * Describes the migration flow's set-password screen to onboarding navigation. It gives the layout
 * resource to inflate and the string resources used as the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class MigrationSetPasswordKey extends OnboardingScopeKey {
    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_set_password_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_set_password_id;
    }

    /**
     * The category is returned as a string resource id.
     */
    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_set_password_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_set_password_name;
    }
}
