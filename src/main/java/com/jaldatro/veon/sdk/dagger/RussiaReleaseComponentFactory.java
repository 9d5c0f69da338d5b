/*
 * Component factory using the Russian production config; it accepts either a migration provider or
 * AppsFlyer analytics, never both, and the other defaults to its no-op version.
 */
package com.jaldatro.veon.sdk.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.environment.RussiaProductionConfig;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

public class RussiaReleaseComponentFactory extends ComponentFactory {

    public RussiaReleaseComponentFactory() {
    }

    public RussiaReleaseComponentFactory(@NonNull MigrationDataProvider migrationDataProvider) {
        super(migrationDataProvider);
    }

    public RussiaReleaseComponentFactory(@NonNull AppsFlyerAnalytics appsFlyerAnalytics) {
        super(appsFlyerAnalytics);
    }

    @Override
    public EnvironmentConfig getConfig() {
        // A new config object is returned on each call.
        return new RussiaProductionConfig();
    }

}
