/*
 * Final screen key for the migration greeting step; it returns the greeting layout resource and
 * the string resource ids for the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public final class MigrationGreetingKey extends OnboardingScopeKey {

    /**
     * Each getter returns a resource id that the caller resolves, not the string itself.
     */
    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_greeting_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_greeting_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_greeting_name;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_italy_migration_greeting_key;
    }
}
