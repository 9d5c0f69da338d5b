/*
 * Component factory for production; callers may pass a migration provider or an analytics object
 * but not both, and whichever is left out falls back to its no-op version.
 */
package com.jaldatro.veon.sdk.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.environment.ProductionConfig;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

public class ReleaseComponentFactory extends ComponentFactory {
    public ReleaseComponentFactory() {
    }

    public ReleaseComponentFactory(@NonNull MigrationDataProvider migrationDataProvider) {
        super(migrationDataProvider);
    }

    public ReleaseComponentFactory(@NonNull AppsFlyerAnalytics appsFlyerAnalytics) {
        super(appsFlyerAnalytics);
    }

    @Override
    public EnvironmentConfig getConfig() {
        // A new production config is returned on each call.
        return new ProductionConfig();
    }
}
