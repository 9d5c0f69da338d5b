/*
 * Navigation key for the set-password info screen. It gives the layout resource and the string
 * resources for the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public final class MigrationSetPasswordInfoKey extends OnboardingScopeKey {


    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_set_password_info_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_set_password_info_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_set_password_info_name;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_set_password_info_key;
    }
}
