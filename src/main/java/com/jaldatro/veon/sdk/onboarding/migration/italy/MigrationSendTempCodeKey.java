/*
 * Navigation key for the send-temporary-code screen. It names the layout resource to inflate and
 * the string resources that give the screen's id, category and name.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

public class MigrationSendTempCodeKey extends OnboardingScopeKey {




    @Override
    public int layout() {
        return R.layout.onboarding_migration_italy_send_temp_code_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_migration_italy_send_temp_code_name;
    }
}
