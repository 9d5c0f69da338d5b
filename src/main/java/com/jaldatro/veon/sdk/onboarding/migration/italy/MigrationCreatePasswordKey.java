/*
 * Screen key for the create-password step of the migration flow: it names the layout to inflate
 * and three string resource ids for the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class MigrationCreatePasswordKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_create_password_key;
    }

    /**
     * Returns a resource id, not the resolved string; the caller looks the text up.
     */
    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_create_password_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_create_password_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_create_password_name;
    }
}
