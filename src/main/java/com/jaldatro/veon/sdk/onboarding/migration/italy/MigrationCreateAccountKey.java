/*
 * Supplies the resource ids that the OnboardingScopeKey base type asks for: three string resources
 * giving this screen's id, component and name, and the layout resource to inflate for the
 * create-account step.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public final class MigrationCreateAccountKey extends OnboardingScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_create_account_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_create_account_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_create_account_name;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_create_account_key;
    }

}
