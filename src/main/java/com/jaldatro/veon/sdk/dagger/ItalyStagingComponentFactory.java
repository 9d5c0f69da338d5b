/*
 * Component factory for the Italian staging environment; it has no analytics constructor, so
 * AppsFlyer analytics is always the no-op version.
 */
package com.jaldatro.veon.sdk.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.environment.ItalyStagingConfig;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

public class ItalyStagingComponentFactory extends ComponentFactory {
    public ItalyStagingComponentFactory() {
    }

    public ItalyStagingComponentFactory(@NonNull MigrationDataProvider migrationDataProvider) {
        super(migrationDataProvider);
    }

    @Override
    public EnvironmentConfig getConfig() {
        // A new config object is returned on every call.
        return new ItalyStagingConfig();
    }
}
