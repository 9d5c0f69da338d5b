/*
 * Component factory for the UAT environment; only the migration provider can be supplied, so
 * AppsFlyer analytics always stays the no-op version.
 */
package com.jaldatro.veon.sdk.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.environment.UatConfig;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

public class UatComponentFactory extends ComponentFactory {
    public UatComponentFactory() {
    }

    public UatComponentFactory(@NonNull MigrationDataProvider migrationDataProvider) {
        super(migrationDataProvider);
    }

    @Override
    public EnvironmentConfig getConfig() {
        return new UatConfig();
    }
}
