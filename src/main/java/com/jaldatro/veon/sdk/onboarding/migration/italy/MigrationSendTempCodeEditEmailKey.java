/*
 * Identifies the Italy migration edit-email screen for navigation by naming the layout it inflates
 * and the string resources used as its screen id, component and name in screen tracking.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public final class MigrationSendTempCodeEditEmailKey extends OnboardingScopeKey {

    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_send_temp_code_edit_email_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_edit_email_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_edit_email_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_edit_email_name;
    }
}
