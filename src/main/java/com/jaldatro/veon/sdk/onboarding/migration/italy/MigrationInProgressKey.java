/*
 * Screen key for the migration in-progress step; it supplies the in-progress layout resource and
 * the string resource ids used as the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class MigrationInProgressKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_in_progress_key;
    }

    /**
     * Returns a resource id; the caller resolves it to text.
     */
    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_in_progress_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_in_progress_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_in_progress_name;
    }
}
