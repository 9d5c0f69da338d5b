/*
 * Builds the ApplicationComponent for a chosen environment. Subclasses pick the environment
 * through getConfig. The constructors let callers supply a migration-data provider and an
 * AppsFlyer analytics object, and a no-op version is used for either one left out. buildComponent
 * passes the config and both dependencies into ApplicationModule, alongside new Android, API,
 * client and invite modules.
 */
package com.jaldatro.veon.sdk.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.analytics.NoOpAppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.modules.AndroidModule;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule;
import com.jaldatro.veon.sdk.invite.InviteModule;
import com.jaldatro.veon.sdk.onboarding.migration.NoOpMigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;

public abstract class ComponentFactory {

    @NonNull
    private final MigrationDataProvider mMigrationDataProvider;

    @NonNull
    private final AppsFlyerAnalytics mAppsFlyerAnalytics;

    /**
     * Both dependencies fall back to their no-op implementations.
     */
    public ComponentFactory() {
        this(new NoOpMigrationDataProvider(), new NoOpAppsFlyerAnalytics());
    }

    public ComponentFactory(@NonNull MigrationDataProvider migrationDataProvider) {
        this(migrationDataProvider, new NoOpAppsFlyerAnalytics());
    }

    public ComponentFactory(@NonNull AppsFlyerAnalytics appsFlyerAnalytics) {
        this(new NoOpMigrationDataProvider(), appsFlyerAnalytics);
    }

    /**
     * Every other constructor delegates here, so the two fields are set in this one place only.
     */
    public ComponentFactory(@NonNull MigrationDataProvider migrationDataProvider,
                            @NonNull AppsFlyerAnalytics appsFlyerAnalytics) {
        mMigrationDataProvider = Preconditions.checkNotNull(migrationDataProvider, "migrationDataProvider");
        mAppsFlyerAnalytics = Preconditions.checkNotNull(appsFlyerAnalytics, "appsFlyerAnalytics");
    }

    /**
     * Each call creates new modules and calls getConfig again, so two calls produce two separate
     * singleton graphs.
     */
    public ApplicationComponent buildComponent(@NonNull Context context) {
        return DaggerApplicationComponent.builder()
                .androidModule(new AndroidModule(context))
                .apiModule(new ApiModule())
                .applicationModule(new ApplicationModule(getConfig(), mMigrationDataProvider, mAppsFlyerAnalytics))
                .clientModule(new ClientModule())
                .inviteModule(new InviteModule())
                .build();
    }

    protected MigrationDataProvider getMigrationDataProvider() {
        return mMigrationDataProvider;
    }

    protected AppsFlyerAnalytics getAppsFlyerAnalytics() {
        return mAppsFlyerAnalytics;
    }

    /**
     * Chooses the environment; buildComponent calls it once per build.
     */
    public abstract EnvironmentConfig getConfig();
}
